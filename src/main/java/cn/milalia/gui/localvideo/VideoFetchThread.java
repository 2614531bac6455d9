package cn.milalia.gui.localvideo;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.page.VideoActivity;

/**
 * Does no fetching itself. It only posts VideoReadyRunnable to the UI thread, and presenter.page
 * must be a VideoActivity.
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
		VideoActivity videoActivity = (VideoActivity) presenter.page;
		videoActivity.runOnUIThread(new VideoReadyRunnable(this));
	}
}
