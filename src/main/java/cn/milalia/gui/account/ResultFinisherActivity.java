/*
 * Finishes the presenter's page as soon as any result, even null, comes back from the page it was
 * registered with.
 */
package cn.milalia.gui.account;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/** 录制结果回调 */
class ResultFinisherActivity extends FakeActivity {
	final PortraitVideoPresenter page;
	
	ResultFinisherActivity(PortraitVideoPresenter page) {
		this.page = page;
	}
	
	@Override
	public void onResult(HashMap<String, Object> res) {
		page.page.finish();
	}
	
}
