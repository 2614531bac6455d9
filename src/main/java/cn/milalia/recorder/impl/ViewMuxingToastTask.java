package cn.milalia.recorder.impl;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mob.tools.utils.R;

/**
 * Runs on the UI thread through UIHandler. The string resource is looked up by name.
 */
class ViewMuxingToastTask implements Handler.Callback {
	final ViewStateListener handler;

	ViewMuxingToastTask(ViewStateListener handler) {
		this.handler = handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int resId = R.getStringRes(handler.recorder.getContext(),"srec_muxing");
		Toast.makeText(handler.recorder.getContext(), resId, Toast.LENGTH_SHORT)
				.show();
		return false;
	}
}
