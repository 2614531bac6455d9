/*
 * First stage of an avatar change. After the image upload succeeds, it passes the returned avatar
 * value to MilaLiaApi.updateAvatar, with an AvatarRefreshCallback handling the reply. On failure
 * it logs, closes the loading dialog and shows a toast.
 */
package cn.milalia.gui.account;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.mob.tools.utils.R;

import java.util.HashMap;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.recorder.MilaLiaLog;

/** 上传头像回调 */
class AvatarUploadCallback extends TaskDialogCallback {
	final ProfileSettingsPage page;
	final Dialog dialog;
	
	AvatarUploadCallback(ProfileSettingsPage page, Context context, Dialog dialog) {
		super(context);
		this.page = page;
		this.dialog = dialog;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object res) {
		HashMap<String, Object> data = (HashMap<String, Object>) res;
		AvatarRefreshCallback cb = new AvatarRefreshCallback(this, page.activity);
		// The same loading dialog is handed on, so it covers both the upload and the update that
		// follows.
		cb.setDialog(dialog);
		cb.setErrorKey("srec_update_avatar_failed");
		MilaLiaApi.updateAvatar((String) data.get("avatar"), cb);
	}
	
	@Override
	public void onFailure(Throwable t) {
		MilaLiaLog.getLogger().w(t);
		
		// 提示失败
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		int resId = R.getStringRes(page.activity, "srec_upload_avatar_failed");
		Toast.makeText(page.activity, resId, Toast.LENGTH_SHORT).show();
	}
	
}
