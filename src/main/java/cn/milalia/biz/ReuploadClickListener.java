/*
 * Reacts to the reupload dialog's buttons. The positive button hands a RetryUploadCallback to
 * MilaLiaApi.updateVid, and that callback continues the upload. Any other button shows the
 * upload-failed toast and removes the video from the cache.
 */
package cn.milalia.biz;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mob.tools.utils.R;

class ReuploadClickListener implements DialogInterface.OnClickListener {
	/**
	 * Supplies the video and the deleteLocal flag that the retry callback reuses.
	 */
	final ReuploadDialogHandler handler;
	
	ReuploadClickListener(ReuploadDialogHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ask for a new vid for the same path, text and videoId.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			TaskDialogCallback callback = new RetryUploadCallback(this, handler.video.context);
			MilaLiaApi.updateVid(handler.video.getPath(), handler.video.getText(),
					handler.video.videoId, callback);
		} else {
			int resId = R.getStringRes(handler.video.context, "srec_upload_failed");
			Toast.makeText(handler.video.context, resId, Toast.LENGTH_SHORT).show();
			handler.video.removeFromCache();
		}
	}
	
}
