/*
 * Opens the profile page with the bitmap carried in the message's obj field, as built by
 * ViewRecorder.onFrameCapture.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.milalia.MilaLiaBase;

class ViewProfileHandler implements Handler.Callback {
	ViewRecorder recorder;

	ViewProfileHandler(ViewRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		MilaLiaBase.showProfile((Bitmap) msg.obj);
		return false;
	}
}
