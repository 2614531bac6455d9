/*
 * Reports that a video started playing. execute sends the app key, device id, video id, current
 * user id and a millisecond timestamp, signed with the device id and token, then signals code 1
 * with no result. onFailure passes the throwable on with code 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class VideoPlayingTask extends ApiTask {
	final Handler.Callback callback;
	final String videoId;

	VideoPlayingTask(String taskId, Handler.Callback callback, String videoId) {
		super(taskId);
		this.callback = callback;
		this.videoId = videoId;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("videoid", videoId);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());
		reqMap.put("timestamp", System.currentTimeMillis());

		// The response is not read; code 1 is signalled only after postSigned returns without
		// throwing.
		MilaLiaApi.postSigned(MilaLiaApi.playUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, null, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
