/*
 * Likes a video as the current user. The signed request carries the app key, device id, video id
 * and user id. The response's result field goes to the callback as result 1, and a failure as
 * result 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class LikeVideoTask extends ApiTask {
	final Handler.Callback callback;
	final String videoId;

	LikeVideoTask(String taskId, Handler.Callback callback, String videoId) {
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

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.likeUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
