/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The adapter of a PullToRefreshView: feeds the list it makes in its constructor, gives the header
 * and hears the pull.
 */
public abstract class PullToRefreshListAdapter extends BaseAdapter {
	private final PullToRefreshView parent;
	private final ScrollableListView listView;

	public PullToRefreshListAdapter(PullToRefreshView view) {
		parent = view;
		listView = onNewListView(view.getContext());
		listView.setAdapter(this);
	}

	protected ScrollableListView onNewListView(Context context) {
		return new ScrollableListView(context);
	}

	protected ScrollableListView getListView() {
		return listView;
	}

	public PullToRefreshView getParent() {
		return parent;
	}

	public Context getContext() {
		return parent.getContext();
	}

	protected void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	protected void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	/** Whether a pull may start: the list is scrolled to its top. */
	public boolean isPullReady() {
		return listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() == 0
				|| listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	/** The header shown above the list while pulling and refreshing; asked for once. */
	public abstract View getHeaderView();

	/** The header is being pulled down, percent (0..100) of its height. */
	public abstract void onPullDown(int percent);

	/** The header went back to hidden. */
	public abstract void onReversed();

	/** A refresh starts. */
	public abstract void onRequest();

}
