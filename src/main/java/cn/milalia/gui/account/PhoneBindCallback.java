/*
 * After a phone number is bound on the server, rewrites the settings page's phone label with that
 * number, using the same srec_bine_phone_x format as ProfileSettingsPage.start.
 */
package cn.milalia.gui.account;

import android.content.Context;

import com.mob.tools.utils.R;

import cn.milalia.biz.TaskDialogCallback;

/** 绑定回调 */
class PhoneBindCallback extends TaskDialogCallback {
	final PhoneCountryPickListener parent;
	final String phone;
	
	PhoneBindCallback(PhoneCountryPickListener parent, Context context, String phone) {
		super(context);
		this.parent = parent;
		this.phone = phone;
	}
	
	@Override
	public void onSuccess(Object result) {
		// 成功
		int resId = R.getStringRes(parent.page.activity, "srec_bine_phone_x");
		String text = parent.page.activity.getString(resId, phone);
		parent.page.configPort.bindPhone.setText(text);
	}
	
}
