/*
 * Handles the app-info request started in PortraitTextPresenter.start and passes its "videonum"
 * value, whatever its type, to showVideoCount.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/** Shows the game page's video count once the app's info arrives. */
class AppInfoCallback extends TaskDialogCallback {
	final PortraitTextPresenter page;

	AppInfoCallback(PortraitTextPresenter page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object result) {
		page.showVideoCount(((HashMap<String, Object>) result).get("videonum"));
	}

}
