// Stand-in of the Cocos2d-x game activity, written from the SDK's callers; a Cocos2d-x game brings the real one.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** The activity a Cocos2d-x game runs in. */
public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only records the activity; Cocos2d-x also builds its view.
		context = this;
	}

	/** The game's activity (the one created last). */
	public static Context getContext() {
		return context;
	}

}
