/*
 * A page that carries four strings for its presenter. onCreate lets BasePage pick a presenter by
 * orientation and sets the window background to the given bitmap or to a color mixed from two
 * fixed constants. It then attaches the presenter, hands it the strings and starts it. setTexts
 * must be called before the page is created, since the strings are copied to the presenter only
 * once, in onCreate.
 */
package cn.milalia.gui.page;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import cn.milalia.gui.localvideo.MyProfilePage;
import cn.milalia.gui.account.PortraitTextPresenter;

import com.mob.tools.utils.BitmapHelper;

/**
 * 需要提供一段文字的页面
 */
public class TextPage extends BasePage {

	private BitmapDrawable background;
	
	private String appName;
	private String appIcon;
	private String packageName;
	private String appKey;
	
	private TextPresenter presenter;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new MyProfilePage();
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	public void setTexts(String appName, String appIcon, String packageName, String appKey) {
		this.appName = appName;
		this.appIcon = appIcon;
		this.packageName = packageName;
		this.appKey = appKey;
	}
	
	@Override
	protected void createPortraitPresenter() {
		presenter = new PortraitTextPresenter();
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
		presenter.setTexts(appName, appIcon, packageName, appKey);
		presenter.start();
	}
	
}
