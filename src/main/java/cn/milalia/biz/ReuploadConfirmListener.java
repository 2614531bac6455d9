/*
 * Answers a dialog that confirms an upload. The positive button starts the video's upload with the
 * deleteLocal flag given at construction.
 */
package cn.milalia.biz;

import android.content.DialogInterface;

class ReuploadConfirmListener implements DialogInterface.OnClickListener {
	final VideoInfo video;
	final boolean deleteLocal;
	
	ReuploadConfirmListener(VideoInfo video, boolean deleteLocal) {
		this.video = video;
		// This value is passed unchanged to VideoInfo.startUpload.
		this.deleteLocal = deleteLocal;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button drops the video from the cache.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			MilaLiaApi.setDebugEnabled(true);
			video.startUpload(deleteLocal);
		} else {
			video.removeFromCache();
		}
	}
}
