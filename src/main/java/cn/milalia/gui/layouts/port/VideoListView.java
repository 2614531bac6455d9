/*
 * A ListView that calls back its owner after every layout pass, so the owner's updateFloatPosition
 * runs whenever items move or change size.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.widget.ListView;

/** The list of the video details body; after each layout the float view follows item 0 again */
class VideoListView extends ListView {
	final SrecVideoDetailsPortBodyList owner;

	VideoListView(SrecVideoDetailsPortBodyList owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The super call comes first so item positions are final before the owner reads them.
		super.onLayout(changed, l, t, r, b);
		owner.updateFloatPosition();
	}
}
