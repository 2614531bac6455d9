/*
 * Handler callback that shows the too-short-recording string as a short toast in the recorder's
 * context, whatever message triggers it.
 */
package cn.milalia.recorder.impl;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mob.tools.utils.R;

/**
 * Shown when stop is called within 4 s of the start. Recording keeps going.
 */
class CocosShortDurationToastTask implements Handler.Callback {
	final Cocos2DRecorder recorder;

	CocosShortDurationToastTask(Cocos2DRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int resId = R.getStringRes(recorder.getContext(), "srec_duration_of_video_must_longger_than_4_secends");
		Toast.makeText(recorder.getContext(), resId, Toast.LENGTH_SHORT).show();
		// Returning false tells the Handler the message is not fully handled, so the Handler's own
		// handleMessage still runs after this.
		return false;
	}
}
