/*
 * Mirrors the sign-in callback: on successful sign-up it gives the host page a result map with
 * status 200 and finishes it, so the caller sees the same result for both paths.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.HashMap;

class SignupCallback extends TaskDialogCallback {
    final SigninPage page;

    SignupCallback(SigninPage page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    public void onSuccess(Object data) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("status", 200);
        page.page.setResult(result);
        page.page.finish();
    }
}
