/*
 * Handles the confirm button of the password-needed dialog shown by signOut. It opens a ThemedPage
 * with the settings page's background, and SignOutResultActivity sends that page's result back to
 * updateFromResult.
 */
package cn.milalia.gui.account;

import android.content.DialogInterface;

import cn.milalia.gui.page.ThemedPage;

/** 需要密码提示框点击 */
class SignOutConfirmListener implements DialogInterface.OnClickListener {
	final ProfileSettingsPage page;
	
	SignOutConfirmListener(ProfileSettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 进入设置密码页面
			ThemedPage p = new ThemedPage();
			p.setBackground(page.page.getBackground());
			p.showForResult(page.activity, null, new SignOutResultActivity(this));
		}
	}
	
}
