package cn.milalia.biz;

import android.content.DialogInterface;

class ReuploadConfirmListener implements DialogInterface.OnClickListener {
	final VideoInfo video;
	final boolean retry;
	
	ReuploadConfirmListener(VideoInfo video, boolean retry) {
		this.video = video;
		this.retry = retry;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE; any other button drops the video from the cache.
		if (which == -1) {
			MilaLiaApi.setDebugEnabled(true);
			video.startUpload(retry);
		} else {
			video.removeFromCache();
		}
	}
}
