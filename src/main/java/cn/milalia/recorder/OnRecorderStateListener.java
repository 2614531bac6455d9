/*
 * A Recorder calls this synchronously on each state change. States 2, 3 and 7 arrive on the
 * caller's thread inside the recorder's lock, and 0 arrives from the encoder thread.
 */
package cn.milalia.recorder;

/**
 * Told of each state a recorder reports: 2 recording (on start and on resume), 3 paused, 7 while
 * the file is finished, 0 once a recording has been written to the recorder's path.
 */
public interface OnRecorderStateListener {

	void onStateChange(Recorder recorder, int state);

}
