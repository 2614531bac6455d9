/*
 * Reports a video. execute sends the app key, device id, video id and current user id, signed with
 * the device id and token, and passes the response's "result" to the callback with code 1.
 * onFailure passes the throwable on with code 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class VideoWarningTask extends ApiTask {
	final Handler.Callback callback;
	final String vid;

	VideoWarningTask(String taskId, Handler.Callback callback, String vid) {
		super(taskId);
		this.callback = callback;
		this.vid = vid;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("videoid", vid);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.warningUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
