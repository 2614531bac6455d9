/*
 * Receives the result of the page opened from passwordEntry and passes it, even when null, to
 * updateFromResult.
 */
package cn.milalia.gui.account;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/** 设置页面结果回调 */
class ProfileResultActivity extends FakeActivity {
	final ProfileSettingsPage page;
	
	ProfileResultActivity(ProfileSettingsPage page) {
		this.page = page;
	}
	
	@Override
	public void onResult(HashMap<String, Object> res) {
		page.updateFromResult(res);
	}
	
}
