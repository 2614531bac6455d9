/*
 * Forwards the result of the page opened from the password-needed dialog to updateFromResult,
 * which signs out when the result carries "signout" true.
 */
package cn.milalia.gui.account;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/** 结果回调 */
class SignOutResultActivity extends FakeActivity {
	final SignOutConfirmListener parent;
	
	SignOutResultActivity(SignOutConfirmListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onResult(HashMap<String, Object> res) {
		parent.page.updateFromResult(res);
	}
	
}
