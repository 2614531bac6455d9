/*
 * Every scroll callback, whatever its positions, asks the owner to recompute the float position;
 * scroll state changes are ignored.
 */
package cn.milalia.gui.layouts.port;

import android.widget.AbsListView;

/** Moves the float view of the video details body with the list as it scrolls */
class ListScrollListener implements AbsListView.OnScrollListener {
	final SrecVideoDetailsPortBodyList owner;

	ListScrollListener(SrecVideoDetailsPortBodyList owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.updateFloatPosition();
	}
}
