/*
 * Shows the srec_muxing string as a short toast in the recorder's context, reaching the recorder
 * through the listener it was built with.
 */
package cn.milalia.recorder.impl;

import android.widget.Toast;

import com.mob.tools.utils.R;

/** Runs on the UI thread while the recording is saved. */
class CocosMuxingToastTask implements Runnable {
	final CocosStateListener listener;

	CocosMuxingToastTask(CocosStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		int resId = R.getStringRes(listener.recorder.getContext(), "srec_muxing");
		Toast.makeText(listener.recorder.getContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
