/*
 * Logs a user in with nickname and password. It stores the returned auth token, user id, nickname
 * and password in UserManager, then passes the server's user map to the callback.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class SigninTask extends ApiTask {
	final Handler.Callback callback;
	final String nickname;
	final String password;

	SigninTask(String taskId, Handler.Callback callback, String nickname, String password) {
		super(taskId);
		this.callback = callback;
		this.nickname = nickname;
		this.password = password;
	}

	@Override
	protected void execute() throws IOException {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("nickname", nickname);
		reqMap.put("password", password);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.loginUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> userMap = (HashMap<String, Object>) resp.get("result");
		// Stored before the user fields are read, so a reply lacking "user" still leaves the new
		// auth token in place. buildCommonParams sends it as the authtoken header on later
		// requests.
		UserManager.getInstance(AppContext.context).setAuthToken((String) userMap.get("authtoken"));
		@SuppressWarnings("unchecked")
		HashMap<String, Object> infoMap = (HashMap<String, Object>) userMap.get("user");
		UserManager.getInstance(AppContext.context).setUserId((String) infoMap.get("id"));
		UserManager.getInstance(AppContext.context).setNickname((String) infoMap.get("nickname"));
		UserManager.getInstance(AppContext.context).setPassword(password);

		UserManager.getInstance(AppContext.context).saveUserInfo(infoMap);

		// The callback gets the same user map that was saved, not the whole reply.
		MilaLiaApi.throwResult(1, infoMap, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
