/*
 * Finishes the video player page when the button of the playback-failed dialog is pressed,
 * whichever button it is.
 */
package cn.milalia.gui.account;

import android.content.DialogInterface;

/** 错误提示框 */
class ErrorDismissListener implements DialogInterface.OnClickListener {
	final VideoPlayerPage page;
	
	ErrorDismissListener(VideoPlayerPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.finish();
	}
	
}
