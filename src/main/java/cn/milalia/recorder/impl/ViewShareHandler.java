/*
 * Callback for showShare: takes the recorder's earliest video, stores the recorder's current text
 * and custom attributes on it, saves it and shares it with the captured bitmap; with no video it
 * shows a short toast instead.
 */
package cn.milalia.recorder.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.milalia.MilaLiaBase;
import cn.milalia.biz.VideoInfo;

import com.mob.tools.utils.R;

class ViewShareHandler implements Handler.Callback {
	final ViewRecorder recorder;

	ViewShareHandler(ViewRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		VideoInfo vi = recorder.findEarliestVideo();
		if (vi != null) {
			vi.setText(recorder.text);
			vi.setAttData(recorder.attrData);
			vi.save();
			MilaLiaBase.shareRecord(vi.getId(), (Bitmap) msg.obj);
		} else {
			// Toast 提示本地视频不存在
			int resid = R.getStringRes(recorder.getContext(),"srec_there_is_no_local_video");
			Toast.makeText(recorder.getContext(), resid, Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
