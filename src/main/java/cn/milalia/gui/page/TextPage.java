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
	
	private String text1;
	private String text2;
	private String text3;
	private String text4;
	
	private TextPresenter presenter;
	
	@Override
	protected void createLandscapePresenter() {
		presenter = new MyProfilePage();
	}
	
	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}
	
	/**
	 * Stored until onCreate and then forwarded to the presenter, so call this before the page is
	 * shown.
	 */
	public void setTexts(String text1, String text2, String text3, String text4) {
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.text4 = text4;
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
		// A background set before showing replaces the default mixAlpha color.
		if (background == null) {
			int bgcolor = BitmapHelper.mixAlpha(0x7f000000, 0x00ffffff);
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(bgcolor));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}
		// The order matters: attach fills page and activity, then the texts are passed, so start
		// sees both.
		presenter.attach(this);
		presenter.setTexts(text1, text2, text3, text4);
		presenter.start();
	}
	
}
