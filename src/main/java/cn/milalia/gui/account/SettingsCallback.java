/*
 * Task result for the portrait video presenter. Success lets the presenter proceed; failure opens
 * a KeyPage with the same background, whose result goes to the presenter's page.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.page.KeyPage;

/** 设置回调 */
class SettingsCallback extends TaskDialogCallback {
	final PortraitVideoPresenter page;
	
	SettingsCallback(PortraitVideoPresenter page, Context context) {
		super(context);
		this.page = page;
	}
	
	@Override
	public void onSuccess(Object result) {
		page.proceed();
	}
	
	@Override
	public void onFailure(Throwable t) {
		KeyPage keyPage = new KeyPage();
		keyPage.setBackground(page.background);
		keyPage.showForResult(page.activity, null, page.page);
	}
	
}
