/*
 * PortraitVideoPage passes this to videoInfo.share. When run, it shares the clip to the chosen
 * platform with the message, then starts the upload.
 */
package cn.milalia.gui.page.account;

import cn.milalia.biz.SdkConfig;

/** Runs once the video is submitted: shares it to the platform, then uploads the file. */
class PortraitShareRunnable implements Runnable {
	final PortraitVideoPage page;
	final SdkConfig.DataListener platform;
	final String message;

	PortraitShareRunnable(PortraitVideoPage page, SdkConfig.DataListener platform, String message) {
		this.page = page;
		this.platform = platform;
		this.message = message;
	}

	@Override
	public void run() {
		// shareClip catches all its own errors, so the upload below still runs when sharing
		// failed.
		page.shareClip(platform, message);
		page.videoInfo.upload(false);
	}
}
