/*
 * Receives the result of the profile page opened from GameVideoListAdapter and has the adapter
 * reload the list if that result reports a change.
 */
package cn.milalia.gui.components.port;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

class ProfileResultCallback extends FakeActivity {
	final GameVideoListAdapter owner;

	ProfileResultCallback(GameVideoListAdapter owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void onResult(HashMap<String, Object> data) {
		owner.refreshIfChanged(data);
	}
}
