/*
 * Base for pages whose presenter depends on one static orientation shared by all pages. onCreate
 * requests that orientation and calls the matching create hook, which subclasses override to build
 * their presenter. The static value must be set to portrait or landscape before a page is created;
 * with any other value, such as the default 0, neither hook runs and no presenter is made.
 */
package cn.milalia.gui.page;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;

import com.mob.tools.FakeActivity;

/**
 * 页面的父类，屏幕方向由全局设置决定，并据此创建横屏或竖屏控制器
 */
public class BasePage extends FakeActivity {
	
	private static int orientation = 0;
	
	/** 设置屏幕方向，目前只支持纵向屏幕，横向屏幕，并且不适应动态切换屏幕方向 */
	public static void setOrientation(int orientation) {
		BasePage.orientation = orientation;
	}
	
	/** 查看当前页面的方向设置，1代表竖屏，2代表横屏 */
	public static int getPageOrientation() {
		return BasePage.orientation;
	}
	
	/** The background the page was given; pages that take one override this. */
	public BitmapDrawable getBackground() {
		return null;
	}
	
	protected void createLandscapePresenter() {
		// 创建横屏控制器
	}
	
	protected void createPortraitPresenter() {
		// 创建竖屏控制器
	}
	
	/** 创建页面 */
	@Override
	public void onCreate() {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			requestPortraitOrientation();
			createPortraitPresenter();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			requestLandscapeOrientation();
			createLandscapePresenter();
		}
	}
	
}
