/*
 * Registers a new account, then signs straight in with it. execute() posts the app key, duid,
 * nickname and password to the signup URL, signed with the duid and token. On success it calls
 * execute() of a SigninTask with the same name, callback and credentials directly, within this
 * task. The signup response itself is never read, and a failure reaches callback with action 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

/** Opens the account, then signs in with it (SigninTask stores the user and hands it on). */
final class SignupTask extends ApiTask {
	final String nickname;
	final String password;
	final Handler.Callback callback;

	SignupTask(String taskId, String nickname, String password, Handler.Callback callback) {
		super(taskId);
		this.nickname = nickname;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("nickname", nickname);
		reqMap.put("password", password);

		MilaLiaApi.postSigned(MilaLiaApi.signupUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		new SigninTask(getName(), callback, nickname, password).execute();
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
