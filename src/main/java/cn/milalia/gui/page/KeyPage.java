/*
 * Lets BasePage pick a presenter by orientation, sets the window background, then attaches and
 * starts the presenter. Every key event goes to the presenter's handleKey, and its answer becomes
 * the page's answer; the base presenter returns false for all keys.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import cn.milalia.gui.localvideo.SigninActivity;
import cn.milalia.gui.account.SigninPage;

import com.mob.tools.utils.BitmapHelper;

/**
 * 支持按键处理的页面
 */
public class KeyPage extends BasePage {
	
	/**
	 * getBackground is not overridden, so BasePage's null is returned even after setBackground.
	 */
	private BitmapDrawable background;
	
	private KeyPresenter presenter;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new SigninActivity();
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	@Override
	protected void createPortraitPresenter() {
		presenter = new SigninPage();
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
	
	/** 接受按键事件 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return presenter.handleKey(keyCode, event);
	}
	
}
