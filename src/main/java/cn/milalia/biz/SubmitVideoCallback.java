package cn.milalia.biz;

import android.content.Context;

import java.util.HashMap;

class SubmitVideoCallback extends TaskDialogCallback {
	final VideoInfo video;
	final String text;
	final Runnable finishAction;

	SubmitVideoCallback(VideoInfo video, Context context, String text, Runnable finishAction) {
		super(context);
		this.video = video;
		this.text = text;
		this.finishAction = finishAction;
	}

	@Override
	public void onSuccess(Object result) {
		// The result map uses the key "videoid" (lower case) for videoId; the other keys match the
		// field names.
		HashMap<String, String> res = (HashMap<String, String>) result;
		video.mp4Url = (String) res.get("mp4Url");
		video.videoId = (String) res.get("videoid");
		video.uploadUrl = (String) res.get("uploadUrl");
		video.vid = (String) res.get("vid");

		// The text is set before save() so the info file written to disk holds the new text.
		video.setText(text);
		video.save(); // 修改文案之后先保存一下

		// finishAction is optional and may be null.
		if (finishAction != null) {
			finishAction.run();
		}
	}

	@Override
	public void onFinish() {
		video.removeFromCache();
	}

}
