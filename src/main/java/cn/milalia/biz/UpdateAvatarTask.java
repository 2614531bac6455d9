/*
 * Sets the signed-in user's avatar to path on the service and mirrors it in the saved profile.
 * execute() posts the app key, duid, stored user id and path, signed with the duid and token.
 * "avatar" is written into the local profile only after the post returns, so a failed request
 * leaves it unchanged. The response's "result" goes to callback.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class UpdateAvatarTask extends ApiTask {
	final Handler.Callback callback;
	final String path;

	UpdateAvatarTask(String taskId, String path, Handler.Callback callback) {
		super(taskId);
		this.callback = callback;
		this.path = path;
	}

	@Override
	protected void execute() throws IOException {
		UserManager manager = UserManager.getInstance(AppContext.context);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("userid", manager.getUserId());
		reqMap.put("avatar", path);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.avatarUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		HashMap<String, Object> info = manager.getUserInfo();
		info.put("avatar", path);
		manager.saveUserInfo(info);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
