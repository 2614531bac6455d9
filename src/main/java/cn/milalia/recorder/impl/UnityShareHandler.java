/*
 * Handles one share request message, whose arg1 and arg2 give the frame size and whose obj is the
 * pixel buffer. When a local video exists, it stores the recorder's text and attached data on it,
 * builds the bitmap and opens sharing with a completion task. When none exists, it shows a toast
 * and runs the completion task at once, so the Unity side is answered either way.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.milalia.MilaLiaBase;
import cn.milalia.biz.VideoInfo;

import com.mob.tools.utils.R;

import java.nio.ByteBuffer;

/**
 * Receives the frame size and RGBA buffer from dispatchFrame and opens the share page of the
 * earliest local video on the flipped screenshot; the Unity method is told when it closes.
 */
class UnityShareHandler implements Handler.Callback {
	final UnityRecorder recorder;
	final String unityMethodName;

	UnityShareHandler(UnityRecorder recorder, String unityMethodName) {
		this.recorder = recorder;
		this.unityMethodName = unityMethodName;
	}

	@Override
	public boolean handleMessage(Message msg) {
		VideoInfo vi = recorder.findEarliestVideo();
		if (vi != null) {
			vi.setText(recorder.text);
			vi.setAttData(recorder.attrData);
			// Saved before sharing, so the video whose id is shared already carries the text and
			// data.
			vi.save();
			Bitmap bm = recorder.bitmapFromBuffer(msg.arg1, msg.arg2, (ByteBuffer) msg.obj);
			MilaLiaBase.shareRecord(vi.getId(), bm, new UnityShareTask(this));
		} else {
			int resid = R.getStringRes(recorder.getContext(), "srec_there_is_no_local_video");
			Toast.makeText(recorder.getContext(), resid, Toast.LENGTH_SHORT).show();
			new UnityShareTask(this).run();
		}
		return false;
	}
}
