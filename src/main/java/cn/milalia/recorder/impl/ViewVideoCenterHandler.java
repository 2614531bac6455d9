/*
 * Opens the video center with the bitmap in the message's obj field, as built by
 * ViewRecorder.onFrameCapture.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.milalia.MilaLiaBase;

class ViewVideoCenterHandler implements Handler.Callback {
	final ViewRecorder recorder;

	ViewVideoCenterHandler(ViewRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		MilaLiaBase.showVideoCenter((Bitmap) msg.obj);
		return false;
	}
}
