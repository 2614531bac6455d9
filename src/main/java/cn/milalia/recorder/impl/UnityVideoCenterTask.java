/*
 * Callback run from the video center: sends the fixed string "-101" to the Unity method named by
 * its handler.
 */
package cn.milalia.recorder.impl;

import com.unity3d.player.UnityPlayer;

class UnityVideoCenterTask implements Runnable {
	final UnityVideoCenterHandler handler;

	UnityVideoCenterTask(UnityVideoCenterHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		UnityPlayer.UnitySendMessage(handler.recorder.gameObjectName,
				handler.unityMethodName, "-101");
	}
}
