package cn.milalia.recorder.impl;

import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

class CocosStateNotifier implements OnRecorderStateListener {
	Cocos2DRecorder recorder;
	int stateCode;

	CocosStateNotifier(Cocos2DRecorder recorder, int stateCode) {
		this.recorder = recorder;
		this.stateCode = stateCode;
	}

	@Override
	public void onStateChange(Recorder r, int state) {
		// Posts through winController, so the state is delivered on that handler's thread rather
		// than the recorder's.
		recorder.winController.post(new CocosStateTask(this, state));
	}
}
