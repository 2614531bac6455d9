/*
 * A ScrollableListView that hands each touch's y position to GameVideoListAdapter.updatePullState
 * before normal dispatch.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.view.MotionEvent;

import com.mob.tools.gui.ScrollableListView;

/** The list of the portrait video centre; tells its adapter where each touch is, to allow a pull only below the banner. */
class GameVideoScrollableListView extends ScrollableListView {
	final GameVideoListAdapter adapter;

	GameVideoScrollableListView(GameVideoListAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Down, move and up events all pass through here, so the pull state is updated before the
		// list reacts.
		adapter.updatePullState(ev.getY());
		return super.dispatchTouchEvent(ev);
	}
}
