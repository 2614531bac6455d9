package cn.milalia.gui.localvideo;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Forwards the editor page's result map, which may be null, to the owner's handleResult.
 */
class RandomTitleResult extends FakeActivity {
	final RandomTitleActivity owner;

	RandomTitleResult(RandomTitleActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(HashMap<String, Object> result) {
		owner.handleResult(result);
	}

}
