/*
 * Shows a success toast, then sets a result map on the page's host and finishes it.
 */
package cn.milalia.gui.localvideo;

import android.content.Context;
import android.widget.Toast;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.page.ThemedPresenter;

import com.mob.tools.utils.R;

import java.util.HashMap;

/** Serves the password page of both orientations; success closes it with "signout" = true. */
public class PasswordChangeCallback extends TaskDialogCallback {
	final ThemedPresenter page;

	public PasswordChangeCallback(ThemedPresenter page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object res) {
		int id = R.getStringRes(page.activity, "srec_password_changed");
		Toast.makeText(page.activity, id, Toast.LENGTH_SHORT).show();
		HashMap<String, Object> r = new HashMap<String, Object>();
		// SignOutResultActivity compares String.valueOf of this value with "true", so the Boolean
		// true here matches and reopens a KeyPage.
		r.put("signout", true);
		page.page.setResult(r);
		page.page.finish();
	}
}
