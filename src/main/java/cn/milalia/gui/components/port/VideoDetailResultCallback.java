/*
 * Receives the result of the comment dialog opened for a video and passes it to refreshIfChanged.
 * That reloads the list only when "changed" is "true".
 */
package cn.milalia.gui.components.port;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

class VideoDetailResultCallback extends FakeActivity {
	final GameVideoListAdapter owner;
	
	VideoDetailResultCallback(GameVideoListAdapter owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onResult(HashMap<String, Object> data) {
		owner.refreshIfChanged(data);
	}
}
