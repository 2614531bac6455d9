/*
 * Posted work for LandscapeVideoPage. It hides the player's dialog layout, shares the clip to the
 * chosen platform with the message, and then calls upload(false) on the page's video info.
 */
package cn.milalia.gui.localvideo;

import android.view.View;

import cn.milalia.biz.SdkConfig;

class ShareRunnable implements Runnable {

	final LandscapeVideoPage presenter;
	final SdkConfig.DataListener platform;
	final String message;

	ShareRunnable(LandscapeVideoPage presenter, SdkConfig.DataListener platform,
			String message) {
		this.presenter = presenter;
		this.platform = platform;
		this.message = message;
	}

	@Override
	public void run() {
		presenter.playerView.controller.dialogLayout.setVisibility(View.GONE);
		presenter.shareClip(platform, message);
		presenter.videoInfo.upload(false);
	}
}
