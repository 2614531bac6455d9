/*
 * Hands a VideoInfo to its presenter: onCreate lets BasePage pick a presenter by orientation, sets
 * the window background to the given bitmap or a mixed color, then sets the video and attaches and
 * starts the presenter. The presenter releases in onDestroy, before the page's own teardown,
 * rather than on finish. setVideo must come before the page is created.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.localvideo.RandomTitleActivity;
import cn.milalia.gui.account.VideoSharePage;

import com.mob.tools.utils.BitmapHelper;

/**
 * 需要VideoInfo对象才能执行的页面
 */
public class VideoInfoPage extends BasePage {

	private BitmapDrawable background;
	
	private VideoInfo video;
	
	private VideoInfoPresenter presenter;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new RandomTitleActivity();
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	public void setVideo(VideoInfo video) {
		this.video = video;
	}
	
	@Override
	protected void createPortraitPresenter() {
		presenter = new VideoSharePage();
	}
	
	public BitmapDrawable getBackground() {
		return background;
	}
	
	/** 创建页面 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (background == null) {
			int bgcolor = BitmapHelper.mixAlpha(0x7f000000, 0x00ffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(bgcolor));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}
		presenter.setVideo(video);
		presenter.attach(this);
		presenter.start();
	}
	
	@Override
	public void onDestroy() {
		presenter.release();
		super.onDestroy();
	}
	
}
