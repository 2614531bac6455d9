/*
 * Receives the result of the SMS registration page opened by ProfileSettingsPage. When that result
 * is RESULT_OK, it binds the returned country and phone to the account through
 * MilaLiaApi.bindPhone, and PhoneBindCallback updates the label.
 */
package cn.milalia.gui.account;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.SmsSdkBridge;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.page.ScreenUtils;

/** 短信验证结果回调 */
class PhoneCountryPickListener extends SmsSdkBridge.ResultHandler {
	final ProfileSettingsPage page;
	
	/**
	 * The constructor may throw; startSmsVerification catches that and shows a toast instead of
	 * opening the page.
	 */
	PhoneCountryPickListener(ProfileSettingsPage page) throws Throwable {
		super();
		this.page = page;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onPageResult(int requestCode, int resultCode, Object result) {
		// The base handler runs first. Binding starts only on RESULT_OK.
		super.onPageResult(requestCode, resultCode, result);
		if (resultCode == Activity.RESULT_OK) {
			// 输入了有效数据，进行绑定流程
			HashMap<String, Object> returnData = (HashMap<String, Object>) result;
			String country = (String) returnData.get("country");
			String phone = (String) returnData.get("phone");
			Dialog dialog = ScreenUtils.createLoadingDialog(page.activity);
			TaskDialogCallback callback = new PhoneBindCallback(this,
					page.activity, phone);
			callback.setDialog(dialog);
			MilaLiaApi.bindPhone(country, phone, callback);
		}
	}
	
}
