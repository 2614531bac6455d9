/*
 * Fetches one page of an app's videos, by page number, count and type, and hands only the
 * response's result field to the callback.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class AppVideosTask extends ApiTask {
	final Handler.Callback callback;
	final String appId;
	final int page;
	final int type;
	final int pageCount;

	AppVideosTask(String taskId, Handler.Callback callback, String appId, int page, int type, int pageCount) {
		super(taskId);
		this.callback = callback;
		this.appId = appId;
		this.page = page;
		this.type = type;
		this.pageCount = pageCount;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		// A null appId means this app: with page 2 and count 10 it asks for page 2 of the videos
		// under AppContext.appKey.
		reqMap.put("appkey", appId == null ? AppContext.appKey : appId);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("page", page);
		reqMap.put("count", pageCount);
		reqMap.put("type", type);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.appVideosUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		// A response with no result field passes null as the success object.
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
