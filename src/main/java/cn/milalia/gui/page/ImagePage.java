/*
 * Lets BasePage pick a presenter by orientation, then sets the window background to the given
 * bitmap or, if none, to a color mixed from two fixed constants. After that it attaches and starts
 * the presenter. On finish the presenter releases before the page finishes, and getBackground
 * returns the bitmap set here.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.gui.localvideo.ProfileConfigActivity;
import cn.milalia.gui.account.ProfileSettingsPage;

import com.mob.tools.utils.BitmapHelper;

/**
 * 带有背景、关闭时通知控制器释放的页面
 */
public class ImagePage extends BasePage {

	private BitmapDrawable background;
	
	private ImagePresenter presenter;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new ProfileConfigActivity();
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	@Override
	protected void createPortraitPresenter() {
		presenter = new ProfileSettingsPage();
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
		presenter.attach(this);
		presenter.start();
	}
	
	@Override
	public boolean onFinish() {
		presenter.release();
		return super.onFinish();
	}
	
}
