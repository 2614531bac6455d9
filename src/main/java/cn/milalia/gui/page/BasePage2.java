package cn.milalia.gui.page;

import android.app.Activity;

import cn.milalia.biz.VideoInfo;

import com.mob.tools.FakeActivity;

/**
 * Presenter of a VideoActivity, which forwards its lifecycle here by hand: start runs onCreate and
 * onResume, stop runs onPause and onDestroy.
 */
public abstract class BasePage2 {
	public BasePage page;
	/** The same page, as the one to finish and to give the result to */
	protected FakeActivity host;
	public Activity activity;
	public VideoInfo videoInfo;

	public void setPage(VideoActivity page) {
		this.page = page;
		this.host = page;
		this.activity = (Activity) page.getContext();
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void start() {
		onCreate();
		onResume();
	}

	public void stop() {
		onPause();
		onDestroy();
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** true keeps the page open */
	public boolean onFinish() {
		return false;
	}
}
