/*
 * Lets BasePage pick a presenter by orientation, sets the window background, then attaches and
 * starts the presenter. getBackground is not overridden, so BasePage's null is returned even after
 * setBackground.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.gui.localvideo.ChangePasswordPage;

import com.mob.tools.utils.BitmapHelper;

/**
 * 有主题的页面
 */
public class ThemedPage extends BasePage {
	
	private BitmapDrawable background;
	
	private ThemedPresenter presenter;

	@Override
	protected void createLandscapePresenter() {
		presenter = new ChangePasswordPage();
	}

	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	@Override
	protected void createPortraitPresenter() {
		// Fully qualified because a class with the same simple name is imported from another
		// package.
		presenter = new cn.milalia.gui.account.ChangePasswordPage();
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

}
