/*
 * Gets its presenter through the two create hooks. onCreate sets the window background, hands the
 * presenter this page and the video info, and then starts it. Pause, destroy and finish go to the
 * presenter before, or instead of, the base handling.
 */
package cn.milalia.gui.page;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.page.account.PortraitVideoPage;
import cn.milalia.gui.localvideo.LandscapeVideoPage;

import com.mob.tools.utils.BitmapHelper;

/**
 * Hosts one presenter picked by orientation: LandscapeVideoPage for landscape, PortraitVideoPage for
 * portrait. Lifecycle calls are forwarded to it.
 */
public class VideoActivity extends BasePage {

	private VideoInfo videoInfo;
	private VideoActivityPresenter presenter;
	private BitmapDrawable background;

	@Override
	protected void createLandscapePresenter() {
		presenter = new LandscapeVideoPage();
	}

	/**
	 * Must be called before onCreate, which passes the value to the presenter only once.
	 */
	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	@Override
	protected void createPortraitPresenter() {
		presenter = new PortraitVideoPage();
	}

	/**
	 * Needs the presenter to have been created by one of the hooks.
	 */
	public void stopPresenter() {
		presenter.stop();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (background == null) {
			int bgcolor = BitmapHelper.mixAlpha(0x7f000000, 0x00ffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(bgcolor));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}
		// The page and video info are handed over before start runs.
		presenter.setPage(this);
		presenter.setVideoInfo(videoInfo);
		presenter.start();
	}

	@Override
	public void onDestroy() {
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onFinish() {
		// Whether the page finishes is decided entirely by the presenter's onFinish.
		return presenter.onFinish();
	}

	@Override
	public void onPause() {
		presenter.onPause();
		super.onPause();
	}

	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		// Keeps the soft keyboard hidden when the window opens, and pans the window instead of
		// resizing it when the keyboard appears.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
