/*
 * Runnable that LocalVideoAdapter hands to VideoInfo.share; when run, it starts the video's upload
 * with the flag set to true.
 */
package cn.milalia.gui.components.port;

import cn.milalia.biz.VideoInfo;

class VideoUpdateRunnable implements Runnable {
	final VideoInfo video;
	final LocalVideoAdapter adapter;

	VideoUpdateRunnable(LocalVideoAdapter adapter, VideoInfo video) {
		this.adapter = adapter;
		this.video = video;
	}

	@Override
	public void run() {
		video.upload(true);
	}
}
