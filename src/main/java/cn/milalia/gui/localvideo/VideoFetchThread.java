package cn.milalia.gui.localvideo;

import cn.milalia.biz.VideoInfo;

/**
 * Does no fetching itself. It only posts VideoReadyRunnable to the UI thread.
 */
class VideoFetchThread extends Thread {
	final LandscapeVideoPage presenter;
	final VideoInfo videoInfo;

	VideoFetchThread(LandscapeVideoPage presenter, VideoInfo videoInfo) {
		super();
		this.presenter = presenter;
		this.videoInfo = videoInfo;
	}

	@Override
	public void run() {
		presenter.page.runOnUIThread(new VideoReadyRunnable(this));
	}
}
