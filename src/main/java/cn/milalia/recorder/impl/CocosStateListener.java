/*
 * Wraps another state listener for a Cocos2d-x recorder and forwards every state to it after
 * acting on some. A state 2 stamps the recorder's lastStartTime unless it follows a state 3, so
 * resuming keeps the original time. State 7 shows a muxing toast on the UI thread, and state 0
 * moves the recorded file to a new video record's path.
 */
package cn.milalia.recorder.impl;

import cn.milalia.biz.VideoInfo;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

class CocosStateListener implements OnRecorderStateListener {
	OnRecorderStateListener listener;
	Cocos2DRecorder recorder;
	private boolean paused;

	CocosStateListener(Cocos2DRecorder recorder,
			OnRecorderStateListener listener) {
		this.recorder = recorder;
		this.listener = listener;
	}

	@Override
	public void onStateChange(Recorder r, int state) {
		if (state == 3) {
			paused = true;
		} else if (state == 2) {
			if (!paused) {
				recorder.lastStartTime = System.currentTimeMillis();
			}
			paused = false;
		} else if (state == 7) {
			// 提示正在转码
			Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
			activity.runOnUiThread(new CocosMuxingToastTask(this));
		} else if (state == 0) {
			// 把录制文件移到视频的正式路径
			File oFile = new File(recorder.getPath());
			VideoInfo video = recorder.createVideo();
			File nFile = new File(video.getPath());
			// A file that can't be moved leaves no record without its video. Afterwards the
			// wrapped listener still gets the state.
			if (!oFile.renameTo(nFile)) {
				video.delete();
			}
		}

		if (listener != null) {
			listener.onStateChange(r, state);
		}
	}
}
