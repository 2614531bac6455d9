/*
 * Publishes a local video in two service calls and hands its addresses on. execute() reads the
 * upload settings from fetchPolyvInfo() and opens an upload sized to the file, using its
 * "writetoken" and the title. It then passes path, title, attData and the new vid to
 * uploadVideoMeta(). The result joins the upload base URL, a slash and the vid into "uploadUrl",
 * beside "mp4Url", "videoid" and "vid", the four keys SubmitVideoCallback reads.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Opens an upload for the file and publishes the video with it; hands on "mp4Url", "videoid",
 * "uploadUrl" and "vid". The bytes go later, with UploadVideoTask.
 */
final class SubmitVideoTask extends ApiTask {
	final Handler.Callback callback;
	final String path;
	final String title;
	final HashMap<String, String> attData;

	SubmitVideoTask(String taskId, Handler.Callback callback, String path, String title, HashMap<String, String> attData) {
		super(taskId);
		this.callback = callback;
		this.path = path;
		this.title = title;
		this.attData = attData;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> polyv = MilaLiaApi.fetchPolyvInfo();
		String url = (String) polyv.get("uploadurl");
		// new File(path).length() is 0 for a missing file, so the upload is then opened with size
		// 0 instead of failing here.
		String vid = MilaLiaApi.createUpload(url, new File(path).length(), (String) polyv.get("writetoken"), title, null, null);
		HashMap<String, Object> video = MilaLiaApi.uploadVideoMeta(path, title, attData, vid);

		HashMap<String, String> result = new HashMap<String, String>();
		result.put("mp4Url", (String) video.get("mp4"));
		result.put("videoid", (String) video.get("videoid"));
		result.put("uploadUrl", url + "/" + vid);
		result.put("vid", vid);
		MilaLiaApi.throwResult(1, result, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
