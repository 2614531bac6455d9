/*
 * Replaces a published video's upload with a fresh one. execute() gets the upload settings from
 * fetchPolyvInfo() and opens a new upload sized to the file with the "writetoken" and title. It
 * passes videoId and the new vid to updatePolyvInfo(), then returns "uploadUrl" (base URL, slash,
 * vid) and "vid". Unlike SubmitVideoTask, it sends no metadata and returns no "mp4Url" or
 * "videoid".
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Opens a new upload for a published video whose upload the service lost, and points the video
 * at it; hands on "uploadUrl" and "vid".
 */
final class UpdateVidTask extends ApiTask {
	final Handler.Callback callback;
	final String path;
	final String title;
	final String videoId;

	UpdateVidTask(String taskId, Handler.Callback callback, String path, String title, String videoId) {
		super(taskId);
		this.callback = callback;
		this.path = path;
		this.title = title;
		this.videoId = videoId;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> polyv = MilaLiaApi.fetchPolyvInfo();
		String url = (String) polyv.get("uploadurl");
		String vid = MilaLiaApi.createUpload(url, new File(path).length(), (String) polyv.get("writetoken"), title, null, null);
		MilaLiaApi.updatePolyvInfo(videoId, vid);

		HashMap<String, String> result = new HashMap<String, String>();
		result.put("uploadUrl", url + "/" + vid);
		result.put("vid", vid);
		MilaLiaApi.throwResult(1, result, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
