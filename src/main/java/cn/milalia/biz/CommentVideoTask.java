/*
 * Posts a comment on a video as the current user and hands the response's result field to the
 * callback as result 1. Any failure, from fetching the device id through to the post, reaches the
 * callback as result 0 with the Throwable.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class CommentVideoTask extends ApiTask {
	final Handler.Callback callback;
	final String videoId;
	final String content;

	CommentVideoTask(String taskId, Handler.Callback callback, String videoId, String content) {
		super(taskId);
		this.callback = callback;
		this.videoId = videoId;
		this.content = content;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		// fetchDuid runs on this worker thread, so its cost never reaches the caller.
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("videoid", videoId);
		reqMap.put("content", content);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.commentUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
