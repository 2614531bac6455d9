/*
 * Receives the result of the video page opened from an upload cell and forwards the returned map,
 * with that cell's video, to the adapter's handleResult.
 */
package cn.milalia.gui.components.list;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

class ResultCallback extends FakeActivity {
	final UploadItemClickListener clickListener;

	ResultCallback(UploadItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onResult(HashMap<String, Object> res) {
		clickListener.adapter.handleResult(res, clickListener.info);
	}
}
