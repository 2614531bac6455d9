/*
 * Fetches one page of a user's videos. execute() posts the app key, duid, user id, page and count,
 * signed with the duid and token, and passes the response's "result" to callback. A failure
 * reaches callback with action 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class UserVideoListTask extends ApiTask {
	final Handler.Callback callback;
	final String userId;
	final int page;
	final int count;

	UserVideoListTask(String taskId, Handler.Callback callback, String userId, int page, int count) {
		super(taskId);
		this.callback = callback;
		this.userId = userId;
		this.page = page;
		this.count = count;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		// A null userId means the signed-in user, read from the stored "userid", which is "" when
		// nobody is signed in.
		reqMap.put("userid", userId == null ? UserManager.getInstance(AppContext.context).getUserId() : userId);
		reqMap.put("page", page);
		reqMap.put("count", count);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.userVideosUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
