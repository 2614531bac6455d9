/*
 * Fetches one page of recommended videos for the current user, with page number and count as
 * given. It hands the response's result field to the callback as result 1, and a failure as result
 * 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class RecommendVideosTask extends ApiTask {
	final Handler.Callback callback;
	final int pageCount;
	final int page;

	/**
	 * The constructor takes the count before the page number.
	 */
	RecommendVideosTask(String taskId, Handler.Callback callback, int pageCount, int page) {
		super(taskId);
		this.callback = callback;
		this.pageCount = pageCount;
		this.page = page;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("count", pageCount);
		reqMap.put("page", page);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.recommendUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
