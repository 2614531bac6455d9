/*
 * Result receiver passed to VideoPage.showVideoCenter; when a result arrives it runs the callback,
 * if one was given, and ignores the data.
 */
package cn.milalia.gui.page;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

class LandscapeVideoActivity extends FakeActivity {

	final VideoPage page;
	final Runnable callback;
	
	LandscapeVideoActivity(VideoPage page, Runnable callback) {
		this.page = page;
		this.callback = callback;
	}
	
	@Override
	public void onResult(HashMap<String, Object> data) {
		if (callback != null) {
			callback.run();
		}
	}
	
}
