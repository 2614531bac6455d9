/*
 * Fetches a user's base info from the service and hands the response's result field to the
 * callback.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class ProfileTask extends ApiTask {
	final Handler.Callback callback;
	final String userId;

	ProfileTask(String taskId, Handler.Callback callback, String userId) {
		super(taskId);
		this.callback = callback;
		this.userId = userId;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		// A null userId means the signed-in user, so ProfileTask(id, cb, null) asks for the
		// profile of UserManager's current user id.
		reqMap.put("userid", userId == null ? UserManager.getInstance(AppContext.context).getUserId() : userId);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.baseInfoUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
