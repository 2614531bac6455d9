/*
 * Runs on the UI thread for VideoFetchThread. It loads the video's path into the player and starts
 * it. It then shows the controller, hides the loading view and sends message 1, delayed by 3000,
 * to the page's handler.
 */
package cn.milalia.gui.localvideo;

import android.net.Uri;
import android.view.View;

import cn.milalia.recorder.MilaLiaLog;

class VideoReadyRunnable implements Runnable {
	final VideoFetchThread thread;

	VideoReadyRunnable(VideoFetchThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.presenter.playerView.player.setVideoUri(Uri.parse(thread.videoInfo.getPath()));
		// A failed start is only logged, and the steps after it still run.
		try {
			thread.presenter.playerView.player.start();
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		thread.presenter.playerView.controller.setVisibility(View.VISIBLE);
		thread.presenter.playerView.loadingView.setVisibility(View.INVISIBLE);

		thread.presenter.handler.sendEmptyMessageDelayed(1, 3000);
	}
}
