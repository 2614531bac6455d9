/*
 * Lets BasePage pick a landscape or portrait presenter by the shared orientation, then sets the
 * window background and attaches and starts that presenter. On finish, the presenter releases
 * before the page itself finishes. If no bitmap was set, the window gets a color mixed from two
 * fixed constants.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.gui.localvideo.LocalVideoPage;
import cn.milalia.gui.account.LocalVideoPanel;

import com.mob.tools.utils.BitmapHelper;

/**
 * 带有背景的页面
 */
public class BackgroundPage extends BasePage {
	
	private BitmapDrawable background;
	
	private BackgroundPresenter presenter;

	@Override
	protected void createLandscapePresenter() {
		presenter = new LocalVideoPage();
	}

	/**
	 * getBackground is not overridden here, so this bitmap only reaches the window, and BasePage's
	 * null is still returned.
	 */
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void createPortraitPresenter() {
		presenter = new LocalVideoPanel();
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
		presenter.attach(this);
		presenter.start();
	}
	
	@Override
	public boolean onFinish() {
		presenter.release();
		return super.onFinish();
	}

}
