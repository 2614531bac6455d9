/*
 * Drives the pages with message 1 on its own Handler: startFlipping queues one, each handled
 * message shows the next page and queues another, and stopFlipping or detaching removes the queued
 * one. The flipping flag outlives detaching, so onAttachedToWindow restarts the chain. Every page
 * change goes through setDisplayedChild, which reports the new page to the adapter.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ViewAnimator;

/** 轮播图：每隔一段时间翻到下一页，点击和显示都告诉适配器 */
public class SrecGallery extends ViewAnimator implements View.OnClickListener, Handler.Callback {
	private final Handler handler = new Handler(this);
	/**
	 * Milliseconds between pages; a new value applies from the next queued message.
	 */
	private int flipInterval = 3000;
	/** Flipping was asked for; it pauses while the gallery is off the window. */
	private boolean flipping;
	private GalleryAdapter adapter;

	public SrecGallery(Context context) {
		super(context);
	}

	public SrecGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlipInterval(int milliseconds) {
		flipInterval = milliseconds;
	}

	/** Takes one page per item of the adapter, shows the first and starts flipping. */
	public void setGalleryAdapter(GalleryAdapter adapter) {
		// The adapter is cleared while pages are added, so no page change during the build reaches
		// it; setDisplayedChild(0) then reports the first page once.
		this.adapter = null;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View page = adapter.getView(i, null, this);
			page.setOnClickListener(this);
			addView(page);
		}
		this.adapter = adapter;
		setDisplayedChild(0);
		startFlipping();
	}

	public void startFlipping() {
		flipping = true;
		// Removing first keeps only one message queued even if this is called twice.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, flipInterval);
	}

	public void stopFlipping() {
		flipping = false;
		handler.removeMessages(1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (flipping) {
			startFlipping();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	/** Message 1: time to show the next page (after the last comes the first). */
	@Override
	public boolean handleMessage(Message msg) {
		if (getChildCount() > 0) {
			// With 3 pages and page 2 showing, (2 + 1) % 3 = 0 goes back to the first.
			setDisplayedChild((getDisplayedChild() + 1) % getChildCount());
		}
		// Queued even with no pages, so the chain runs until stopped or detached.
		handler.sendEmptyMessageDelayed(1, flipInterval);
		return true;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		if (adapter != null && getCurrentView() != null) {
			adapter.onItemShown(getCurrentView());
		}
	}

	@Override
	public void onClick(View v) {
		// Only pages added by setGalleryAdapter listen, and the adapter is set right after them.
		adapter.onItemClick(v);
	}

	/** The pages of a gallery, told of each page shown and each page tapped. */
	public static abstract class GalleryAdapter extends BaseAdapter {
		protected final SrecGallery gallery;

		public GalleryAdapter(SrecGallery gallery) {
			this.gallery = gallery;
		}

		public abstract void onItemClick(View v);

		public abstract void onItemShown(View v);
	}
}
