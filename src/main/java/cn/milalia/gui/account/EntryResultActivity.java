/*
 * Both paths end in PortraitVideoPresenter.onEntryResult. onResult passes the opened page's result
 * map, while run passes null, so that method must accept a missing result.
 */
package cn.milalia.gui.account;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Hands the result of a page opened from a portrait video page's entry back to it; as a Runnable
 * it serves VideoPage.showProfile, which runs it when the profile closes.
 */
class EntryResultActivity extends FakeActivity implements Runnable {
	final PortraitVideoPresenter page;

	EntryResultActivity(PortraitVideoPresenter page) {
		this.page = page;
	}

	@Override
	public void onResult(HashMap<String, Object> data) {
		page.onEntryResult(data);
	}

	@Override
	public void run() {
		page.onEntryResult(null);
	}

}
