/*
 * Handles both buttons of the play-elsewhere dialog. Only the positive button launches the
 * prepared ACTION_VIEW intent, and either button then finishes the player page.
 */
package cn.milalia.gui.account;

import android.content.DialogInterface;
import android.content.Intent;

/** 用外部播放器播放 */
class OpenExternalPlayerListener implements DialogInterface.OnClickListener {
	final VideoPlayerPage page;
	final Intent intent;
	
	OpenExternalPlayerListener(VideoPlayerPage page, Intent intent) {
		this.page = page;
		this.intent = intent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			page.activity.startActivity(intent);
		}
		page.finish();
	}
	
}
