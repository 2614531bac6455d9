/*
 * Second stage of an avatar change: after the server update succeeds, it flags the settings page
 * as changed and reloads that page's avatar view.
 */
package cn.milalia.gui.account;

import android.content.Context;

import com.mob.tools.utils.R;

import java.util.HashMap;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;

/** 刷新头像回调 */
class AvatarRefreshCallback extends TaskDialogCallback {
	final AvatarUploadCallback parent;
	
	AvatarRefreshCallback(AvatarUploadCallback parent, Context context) {
		super(context);
		this.parent = parent;
	}
	
	@Override
	public void onSuccess(Object result) {
		// 头像上传成功，标记变更头像
		parent.page.resultCode = 1;
		
		// 然后刷新为最新获取的头像
		UserManager um = UserManager.getInstance(parent.page.activity);
		HashMap<String, Object> accInfo = um.getUserInfo();
		int iconDef = R.getBitmapRes(parent.page.activity, "srec_default_user_icon");
		// The avatar value is read back from UserManager, not from result, and iconDef is passed
		// as the fallback image, as in ProfileSettingsPage.start.
		parent.page.configPort.avatar.execute((String) accInfo.get("avatar"), iconDef);
	}
	
}
