/*
 * UI-handler callback, created by ViewStateListener for state 7, that looks up the string resource
 * srec_muxing through the recorder's context and shows it as a short toast.
 */
package cn.milalia.recorder.impl;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mob.tools.utils.R;

class ViewMuxingToastTask implements Handler.Callback {
	final ViewStateListener listener;

	ViewMuxingToastTask(ViewStateListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int resId = R.getStringRes(listener.recorder.getContext(),"srec_muxing");
		Toast.makeText(listener.recorder.getContext(), resId, Toast.LENGTH_SHORT)
				.show();
		return false;
	}
}
