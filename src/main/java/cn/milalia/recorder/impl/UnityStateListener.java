/*
 * Wraps an optional listener and does its own work before forwarding each state to it. On state 2
 * it notes the wall-clock start time. On state 0 it creates a local video entry and moves the
 * finished file there.
 */
package cn.milalia.recorder.impl;

import cn.milalia.biz.VideoInfo;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import java.io.File;

/** Keeps the start time for the 4 second stop check and moves each written file to a new local video, or drops the video if it can't. */
class UnityStateListener implements OnRecorderStateListener {
	OnRecorderStateListener listener;
	UnityRecorder recorder;

	UnityStateListener(UnityRecorder recorder, OnRecorderStateListener listener) {
		this.recorder = recorder;
		this.listener = listener;
	}

	@Override
	public void onStateChange(Recorder r, int state) {
		if (state == 2) {
			recorder.startTime = System.currentTimeMillis();
		} else if (state == 0) {
			VideoInfo video = recorder.createVideo();
			// renameTo returns false when the move fails, for example with no output file or
			// across file systems; the new entry is then deleted.
			if (!new File(recorder.getPath()).renameTo(new File(video.getPath()))) {
				video.delete();
			}
		}

		// The inner listener is optional and runs only after the local handling.
		if (listener != null) {
			listener.onStateChange(r, state);
		}
	}
}
