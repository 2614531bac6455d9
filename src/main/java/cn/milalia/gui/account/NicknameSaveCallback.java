/*
 * Confirms a nickname change: it sets the settings page result code to 2, which release later
 * reports as a change without sign-out, and shows a toast.
 */
package cn.milalia.gui.account;

import android.content.Context;
import android.widget.Toast;

import cn.milalia.biz.TaskDialogCallback;

import com.mob.tools.utils.R;

/** 修改昵称回调 */
class NicknameSaveCallback extends TaskDialogCallback {
	final ProfileSettingsPage page;
	
	NicknameSaveCallback(ProfileSettingsPage page, Context context) {
		super(context);
		this.page = page;
	}
	
	@Override
	public void onSuccess(Object result) {
		page.resultCode = 2;
		int resId = R.getStringRes(page.activity, "srec_nickname_changed");
		Toast.makeText(page.activity, resId, Toast.LENGTH_SHORT).show();
	}
	
}
