/*
 * Renames the signed-in user on the service, then updates both local copies of the name. execute()
 * posts the app key, duid, stored user id and new nickname, signed with the duid and token. On
 * success it writes the nickname to its own preference and into the saved profile map, then passes
 * the response's "result" to callback. A failed post changes nothing locally.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class UpdateNicknameTask extends ApiTask {
	final Handler.Callback callback;
	final String nickname;

	UpdateNicknameTask(String taskId, Handler.Callback callback, String nickname) {
		super(taskId);
		this.callback = callback;
		this.nickname = nickname;
	}

	@Override
	protected void execute() throws IOException {
		UserManager manager = UserManager.getInstance(AppContext.context);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("userid", manager.getUserId());
		reqMap.put("nickname", nickname);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.nicknameUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		manager.setNickname(nickname);
		HashMap<String, Object> info = manager.getUserInfo();
		info.put("nickname", nickname);
		manager.saveUserInfo(info);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
