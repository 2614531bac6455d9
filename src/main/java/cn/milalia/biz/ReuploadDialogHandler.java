/*
 * Shows a yes/cancel dialog asking whether to reupload the video each time its Handler delivers a
 * message. The message content is not read. One ReuploadClickListener serves both buttons and
 * tells them apart by the button code.
 */
package cn.milalia.biz;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.mob.tools.utils.R;

class ReuploadDialogHandler implements Handler.Callback {
	final VideoInfo video;
	final boolean deleteLocal;
	
	ReuploadDialogHandler(VideoInfo video, boolean deleteLocal) {
		this.video = video;
		this.deleteLocal = deleteLocal;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		ReuploadClickListener listener = new ReuploadClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(video.context);
		builder.setMessage(R.getStringRes(video.context, "srec_need_to_reupload"));
		int label = R.getStringRes(video.context, "srec_yes");
		builder.setPositiveButton(label, listener);
		label = R.getStringRes(video.context, "srec_cancel");
		builder.setNegativeButton(label, listener);
		// The back key cannot dismiss the dialog, so it closes only through a button that runs the
		// listener.
		builder.setCancelable(false);
		builder.show();
		return false;
	}
	
}
