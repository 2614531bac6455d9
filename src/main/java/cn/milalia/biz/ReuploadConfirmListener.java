package cn.milalia.biz;

import android.content.DialogInterface;

class ReuploadConfirmListener implements DialogInterface.OnClickListener {
	final VideoInfo video;
	final boolean deleteLocal;
	
	ReuploadConfirmListener(VideoInfo video, boolean deleteLocal) {
		this.video = video;
		this.deleteLocal = deleteLocal;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE; any other button drops the video from the cache.
		if (which == -1) {
			MilaLiaApi.setDebugEnabled(true);
			video.startUpload(deleteLocal);
		} else {
			video.removeFromCache();
		}
	}
}
