/*
 * Sends "-100" to the handler's Unity method on the recorder's game object through
 * UnitySendMessage, whatever the share's outcome was.
 */
package cn.milalia.recorder.impl;

import com.unity3d.player.UnityPlayer;

/**
 * Runs after the share page is done and reports the fixed code "-100" to the Unity method.
 */
class UnityShareTask implements Runnable {
	final UnityShareHandler handler;

	UnityShareTask(UnityShareHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		UnityPlayer.UnitySendMessage(handler.recorder.gameObjectName,
				handler.unityMethodName, "-100");
	}
}
