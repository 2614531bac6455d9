/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the pages of a PagerView.
 */
public abstract class ViewPagerAdapter {
	/** The pager showing this adapter, set by PagerView.setAdapter. */
	PagerView pager;

	/** The number of pages. */
	public abstract int getCount();

	/** One page; contentView is a page view to reuse, or null. parent is laid out. */
	public abstract View getView(int position, View contentView, ViewGroup parent);

	/** Called after the pager switched from lastPage to currentPage. */
	public void onScreenChange(int currentPage, int lastPage) {
	}

	/** Makes the pager read getCount() again and re-bind the pages it shows. */
	public void invalidate() {
		if (pager != null) {
			pager.rebind();
		}
	}

}
