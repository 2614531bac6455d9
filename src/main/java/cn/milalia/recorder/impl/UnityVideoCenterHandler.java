/*
 * Turns a captured frame from the message (width in arg1, height in arg2, pixel buffer in obj)
 * into a bitmap and opens the video center with it, passing a UnityVideoCenterTask as callback.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.milalia.MilaLiaBase;

import java.nio.ByteBuffer;

class UnityVideoCenterHandler implements Handler.Callback {
	final UnityRecorder recorder;
	final String unityMethodName;

	UnityVideoCenterHandler(UnityRecorder recorder, String unityMethodName) {
		this.recorder = recorder;
		this.unityMethodName = unityMethodName;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bitmap bm = recorder.bitmapFromBuffer(msg.arg1, msg.arg2,
				(ByteBuffer) msg.obj);
		MilaLiaBase.showVideoCenterWithCallback(bm, new UnityVideoCenterTask(this));
		return false;
	}
}
