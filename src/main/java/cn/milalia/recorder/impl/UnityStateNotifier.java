/*
 * Forwards each state change to Unity: UnitySendMessage targets the recorder's gameObjectName and
 * the given method with the state's decimal text, such as "2". The Recorder argument is not used.
 */
package cn.milalia.recorder.impl;

import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import com.unity3d.player.UnityPlayer;

/** Sends each state, as text, to the Unity method of the game object. */
class UnityStateNotifier implements OnRecorderStateListener {
	final UnityRecorder recorder;
	final String unityMethodName;

	UnityStateNotifier(UnityRecorder recorder, String unityMethodName) {
		this.recorder = recorder;
		this.unityMethodName = unityMethodName;
	}

	@Override
	public void onStateChange(Recorder r, int state) {
		UnityPlayer.UnitySendMessage(recorder.gameObjectName, unityMethodName, String.valueOf(state));
	}
}
