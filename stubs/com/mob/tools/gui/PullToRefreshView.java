/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list with pull-to-refresh. The adapter's header lies just above the list and is revealed by
 * scrolling this view up: pulling the list at its top down past the header's height and letting
 * go starts a refresh (adapter.onRequest), which stopPulling() ends.
 */
public class PullToRefreshView extends FrameLayout {
	private final int touchSlop;
	private PullToRefreshListAdapter adapter;
	private View header;
	private boolean pulling;
	private boolean refreshing;
	/** Whether the header shows during the current refresh. */
	private boolean headerShown;
	private float downY;

	public PullToRefreshView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PullToRefreshListAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		header = adapter.getHeaderView();
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(adapter.getListView(), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Starts a refresh from code, showing the header if showHeader. */
	public void performPulling(boolean showHeader) {
		refreshing = true;
		headerShown = showHeader;
		if (showHeader) {
			scrollTo(0, -header.getHeight());
		}
		adapter.onRequest();
	}

	/** Ends a refresh: hides the header. */
	public void stopPulling() {
		refreshing = false;
		scrollTo(0, 0);
		adapter.onReversed();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (adapter == null) {
			return;
		}
		int width = right - left;
		int headerHeight = header.getMeasuredHeight();
		header.layout(0, -headerHeight, width, 0);
		adapter.getListView().layout(0, 0, width, bottom - top);
		if (refreshing && headerShown) {
			scrollTo(0, -headerHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && adapter != null
				&& ev.getY() - downY > touchSlop && adapter.isPullReady()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return false;
		}
		// the header follows the finger at half its speed
		int distance = Math.max(0, (int) (ev.getY() - downY) / 2);
		int headerHeight = Math.max(1, header.getHeight());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			scrollTo(0, -distance);
			adapter.onPullDown(Math.min(100, distance * 100 / headerHeight));
		} break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			pulling = false;
			if (distance >= headerHeight) {
				performPulling(true);
			} else {
				stopPulling();
			}
		} break;
		}
		return true;
	}

}
