/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshView (made by PullToRefreshListAdapter.onNewListView).
 */
public class ScrollableListView extends ListView {

	public ScrollableListView(Context context) {
		super(context);
	}

}
