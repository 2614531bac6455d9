/*
 * Keeps automatic refresh going on the refresher thread, asking for a frame only while the
 * recorder's state is 2.
 */
package cn.milalia.recorder.impl;

import android.os.Handler;
import android.os.Message;

class ViewRefreshHandler implements Handler.Callback {
	ViewRecorder recorder;
	int frameRate;

	ViewRefreshHandler(ViewRecorder recorder, int frameRate){
		this.recorder = recorder;
		this.frameRate = frameRate;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (recorder.getState() == 2) {
			recorder.onTheEndOfTheFrame();
		}
		// Reschedules on every message; 30 fps gives 1000 / 30 = 33 ms.
		recorder.refreshHandler.sendEmptyMessageDelayed(1,1000 / frameRate);
		return false;
	}
}
