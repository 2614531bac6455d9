/*
 * Callback run from the profile page: sends the fixed string "-102" to the Unity method named by
 * its handler.
 */
package cn.milalia.recorder.impl;

import com.unity3d.player.UnityPlayer;

class UnityProfileTask implements Runnable {
	final UnityProfileHandler handler;

	UnityProfileTask(UnityProfileHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		UnityPlayer.UnitySendMessage(handler.recorder.gameObjectName,
				handler.unityMethodName, "-102");
	}
}
