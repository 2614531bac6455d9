/*
 * Receives the settings page's result for MainPage. Only a "signout" value whose text is "true"
 * opens a KeyPage, with its result going to MainPage's page. Null data or any other value does
 * nothing.
 */
package cn.milalia.gui.localvideo;

import com.mob.tools.FakeActivity;

import cn.milalia.gui.page.KeyPage;

import java.util.HashMap;

class SignOutResultActivity extends FakeActivity {
	final MainPage page;

	SignOutResultActivity(MainPage page) {
		super();
		this.page = page;
	}

	@Override
	public void onResult(HashMap<String, Object> data) {
		if (data != null && "true".equals(String.valueOf(data.get("signout")))) {
			KeyPage keyPage = new KeyPage();
			keyPage.setBackground(page.background);
			keyPage.showForResult(page.activity, null, page.page);
		}
	}
}
