/*
 * Finishes a submit started by VideoInfo.share(). onSuccess() copies the four returned addresses
 * into the video, saves the new title with them and runs the caller's follow-up, leaving the video
 * in videoCache. onFinish() is reached only after a failure, through
 * TaskDialogCallback.onFailure(), and then drops the video from videoCache and clears its upload
 * flag.
 */
package cn.milalia.biz;

import android.content.Context;

import java.util.HashMap;

class SubmitVideoCallback extends TaskDialogCallback {
	final VideoInfo video;
	final String title;
	final Runnable onSubmitted;

	SubmitVideoCallback(VideoInfo video, Context context, String title, Runnable onSubmitted) {
		super(context);
		this.video = video;
		this.title = title;
		this.onSubmitted = onSubmitted;
	}

	@Override
	public void onSuccess(Object result) {
		// The result map uses the key "videoid" (lower case) for videoId; the other keys match the
		// field names.
		HashMap<String, String> res = (HashMap<String, String>) result;
		video.mp4Url = res.get("mp4Url");
		video.videoId = res.get("videoid");
		video.uploadUrl = res.get("uploadUrl");
		video.vid = res.get("vid");

		// The text is set before save() so the info file written to disk holds the new text.
		video.setText(title);
		video.save(); // 修改文案之后先保存一下

		// onSubmitted is optional and may be null.
		if (onSubmitted != null) {
			onSubmitted.run();
		}
	}

	@Override
	public void onFinish() {
		video.removeFromCache();
	}

}
