/*
 * Handles the mobile-network warning dialog. The positive button sets the debug flag that
 * `checkNetwork` consults, so later plays skip the prompt, and then starts playback. The negative
 * button does nothing.
 */
package cn.milalia.gui.localvideo;

import android.content.DialogInterface;

import cn.milalia.biz.MilaLiaApi;

class WifiWarningListener implements DialogInterface.OnClickListener {
	final VideoPlayerActivity owner;

	WifiWarningListener(VideoPlayerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			MilaLiaApi.setDebugEnabled(true);
			owner.startPlayback();
		}
	}

}
