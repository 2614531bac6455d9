/*
 * Fetches one page of a video's likes. execute sends the app key, device id, video id and page,
 * signed with the device id and token, and passes the response's "result" to the callback with
 * code 1. onFailure passes the throwable on with code 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class VideoLikesTask extends ApiTask {
	final Handler.Callback callback;
	final String vid;
	final int page;

	VideoLikesTask(String taskId, Handler.Callback callback, String vid, int page) {
		super(taskId);
		this.callback = callback;
		this.vid = vid;
		this.page = page;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		// One device id value goes both into the body and into postSigned, so the two always
		// match.
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("videoid", vid);
		reqMap.put("page", page);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.userLikeUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
