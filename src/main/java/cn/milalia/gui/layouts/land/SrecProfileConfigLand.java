/*
 * Builds the landscape account settings page as a vertical panel that holds only a title bar with
 * the back button and the settings title. backButton is public so the page can attach its own
 * click handler.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** 横屏账号设置页：只有带返回按钮的标题栏 */
public class SrecProfileConfigLand extends LinearLayout {
	public View backButton;

	public SrecProfileConfigLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecProfileConfigLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecProfileConfigLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(LandViews.PANEL);
		backButton = LandViews.button(context, "srec_back");
		addView(LandViews.titleBar(context, backButton, "srec_settings", null), LandViews.barParams());
	}
}
