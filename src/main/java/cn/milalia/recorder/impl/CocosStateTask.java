/*
 * Sends the stored state as decimal text, such as "2", to the script function whose id the
 * notifier holds, through the Cocos2d-x Lua bridge.
 */
package cn.milalia.recorder.impl;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** Calls the game's state function with the state, as text; runs on the game's thread. */
class CocosStateTask implements Runnable {
	final CocosStateNotifier notifier;
	final int state;

	CocosStateTask(CocosStateNotifier notifier, int state) {
		this.notifier = notifier;
		this.state = state;
	}

	@Override
	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(notifier.luaFunctionId, String.valueOf(state));
	}
}
