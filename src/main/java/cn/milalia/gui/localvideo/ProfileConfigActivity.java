/*
 * Account settings page that only lays out its view and closes the page when the back button is
 * pressed.
 */
package cn.milalia.gui.localvideo;

import android.view.View;

import cn.milalia.gui.layouts.land.SrecProfileConfigLand;
import cn.milalia.gui.page.ImagePresenter;

/** 账号设置页面 */
public class ProfileConfigActivity extends ImagePresenter implements View.OnClickListener {
	private SrecProfileConfigLand layout;

	@Override
	public void start() {
		// 布局
		layout = new SrecProfileConfigLand(activity);
		activity.setContentView(layout);
		// The back button is the only control given a listener here.
		layout.backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.backButton)) {
			page.finish();
		}
	}

}
