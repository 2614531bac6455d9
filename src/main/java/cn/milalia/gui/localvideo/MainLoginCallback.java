/*
 * Result of the sign-in started by MainPage.start. Success continues into MainPage.onConfirm, and
 * failure opens a KeyPage whose result goes to MainPage's page.
 */
package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.page.KeyPage;

class MainLoginCallback extends TaskDialogCallback {
	final MainPage page;

	MainLoginCallback(MainPage page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object res) {
		page.onConfirm();
	}

	@Override
	public void onFailure(Throwable t) {
		KeyPage keyPage = new KeyPage();
		keyPage.setBackground(page.background);
		keyPage.showForResult(page.activity, null, page.page);
	}
}
