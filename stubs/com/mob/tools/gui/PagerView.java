/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A horizontal pager: shows one page of a ViewPagerAdapter at a time, switched by a horizontal
 * drag or fling. Page p lies at x = p * width; the current page and its neighbours are bound,
 * page p always reusing the view of slot p % 3. The adapter gets onScreenChange after each switch.
 */
public class PagerView extends FrameLayout {
	private final View[] slots = new View[3];
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private ViewPagerAdapter adapter;
	private int current;
	/** The position of the first page bound (child 0). */
	private int first;
	/** true when the bound pages no longer match the adapter or the current page. */
	private boolean stale;
	private boolean dragging;
	private float downX, lastX;
	private VelocityTracker tracker;

	public PagerView(Context context) {
		super(context);
		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();
		minFlingVelocity = conf.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.pager = this;
		current = 0;
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}
		rebind();
	}

	/** Slides to page screen (clamped to the pages there are) and tells the adapter. */
	public void scrollToScreen(int screen) {
		int last = current;
		current = Math.max(0, Math.min(screen, adapter.getCount() - 1));
		scroller.startScroll(getScrollX(), 0, current * getWidth() - getScrollX(), 0);
		invalidate();
		if (current != last) {
			rebind();
			adapter.onScreenChange(current, last);
		}
	}

	/** Pages are bound at the next layout, when the size they are made for is known. */
	void rebind() {
		stale = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		if (adapter != null && width > 0 && (stale || changed)) {
			stale = false;
			removeAllViewsInLayout();
			int count = adapter.getCount();
			current = Math.max(0, Math.min(current, count - 1));
			first = Math.max(0, current - 1);
			for (int p = first; p <= current + 1 && p < count; p++) {
				slots[p % 3] = adapter.getView(p, slots[p % 3], this);
				addViewInLayout(slots[p % 3], -1, new LayoutParams(width, height), true);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			int x = (first + i) * width;
			page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			page.layout(x, 0, x + width, height);
		}
		if (scroller.isFinished() && !dragging) {
			scrollTo(current * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null) {
			return false;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			scroller.forceFinished(true);
			downX = lastX = ev.getX();
		} break;
		case MotionEvent.ACTION_MOVE: {
			dragging = true;
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
		} break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			tracker.computeCurrentVelocity(1000);
			float velocity = tracker.getXVelocity();
			tracker.recycle();
			tracker = null;
			dragging = false;
			int width = Math.max(1, getWidth());
			// a fling moves one page; a slow drag lands on the page covering most of the view
			int target = (getScrollX() + width / 2) / width;
			if (velocity < -minFlingVelocity && getScrollX() > current * width) {
				target = current + 1;
			} else if (velocity > minFlingVelocity && getScrollX() < current * width) {
				target = current - 1;
			}
			scrollToScreen(target);
		} break;
		}
		return true;
	}

}
