package cn.milalia.recorder.impl;

import cn.milalia.biz.VideoInfo;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import com.mob.tools.utils.UIHandler;

import java.io.File;

class ViewStateListener implements OnRecorderStateListener {
	OnRecorderStateListener listener;
	ViewRecorder recorder;

	ViewStateListener(ViewRecorder recorder, OnRecorderStateListener listener) {
		this.recorder = recorder;
		this.listener = listener;
	}

	@Override
	public void onStateChange(Recorder r, int state) {
		// Each report of state 2 resets the start time used by the 4 second stop check.
		if (state == 2) {
			recorder.lastStartTime = System.currentTimeMillis();
		} else if (state == 7) {
			// 提示正在转码
			UIHandler.sendEmptyMessage(1, new ViewMuxingToastTask(this));
		} else if (state == 0) {
			// 把录制文件移到视频的正式路径
			File oFile = new File(recorder.getPath());
			VideoInfo video = recorder.createVideo();
			// The record keeps the text and attributes set on the recorder.
			video.setText(recorder.text);
			video.setAttData(recorder.attrData);
			video.save();
			File nFile = new File(video.getPath());
			// A file that can't be moved leaves no record without its video.
			if (!oFile.renameTo(nFile)) {
				video.delete();
			}
		}

		// The wrapped listener is called only after this class has handled the state.
		if (listener != null) {
			listener.onStateChange(r, state);
		}
	}
}
