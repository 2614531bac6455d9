package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

/**
 * On sign-up success, ignores the reply, returns a map with status 200 to the page's caller and
 * closes the page.
 */
class SignupSuccessCallback extends TaskDialogCallback {
	final SigninActivity owner;

	SignupSuccessCallback(SigninActivity owner, Context activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object result) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("status", 200);
		owner.page.setResult(res);
		owner.page.finish();
	}

}
