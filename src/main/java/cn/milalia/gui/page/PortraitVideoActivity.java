/*
 * Result receiver passed to VideoPage.showShare; on any result it runs the callback, if given, and
 * does not read the data.
 */
package cn.milalia.gui.page;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/** 视频页面显示结束后的回调 */
class PortraitVideoActivity extends FakeActivity {
	
	final VideoPage page;
	final Runnable callback;
	
	PortraitVideoActivity(VideoPage page, Runnable callback) {
		this.page = page;
		this.callback = callback;
	}
	
	/** 接收到显示结果 */
	@Override
	public void onResult(HashMap<String, Object> data) {
		if (callback != null) {
			callback.run();
		}
	}
	
}
