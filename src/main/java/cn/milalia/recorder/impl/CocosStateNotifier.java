package cn.milalia.recorder.impl;

import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

class CocosStateNotifier implements OnRecorderStateListener {
	Cocos2DRecorder recorder;
	int luaFunctionId;

	CocosStateNotifier(Cocos2DRecorder recorder, int luaFunctionId) {
		this.recorder = recorder;
		this.luaFunctionId = luaFunctionId;
	}

	@Override
	public void onStateChange(Recorder r, int state) {
		// Posts through gameHandler, so the state is delivered on that handler's thread rather
		// than the recorder's.
		recorder.gameHandler.post(new CocosStateTask(this, state));
	}
}
