/*
 * Changes the current user's password on the service, sending both the old and the new one. It
 * then stores the new one locally before handing the result field to the callback.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class ChangePasswordTask extends ApiTask {
	final Handler.Callback callback;
	final String oldPwd;
	final String newPwd;

	/**
	 * As in BindPhoneTask, the callback comes last here.
	 */
	ChangePasswordTask(String taskId, String oldPwd, String newPwd, Handler.Callback callback) {
		super(taskId);
		this.callback = callback;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	@Override
	protected void execute() throws IOException {
		UserManager manager = UserManager.getInstance(AppContext.context);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("userid", manager.getUserId());
		reqMap.put("oldpassword", oldPwd);
		reqMap.put("newpassword", newPwd);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.changePasswordUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		// Stored only after the service call has returned, so a failure keeps the old password
		// locally.
		manager.setPassword(newPwd);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
