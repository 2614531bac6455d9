/*
 * Builds one row of the portrait local-video list: a thumbnail, a text column, an action slot and
 * a delete text, laid left to right and centred vertically. The public fields let the adapter fill
 * each row. Every view starts visible, so the adapter also decides what shows in the two stacked
 * slots.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

/** 竖屏本地视频列表项：缩略图、标题、大小或上传中，上传按钮或进度，删除按钮 */
public class SrecLocalVideoItemPort extends LinearLayout {
	public View thumbnailView;
	public TextView titleView;
	public TextView sizeView;
	public View uploadingView;
	public View uploadButton;
	public UploadProgressView progressView;
	public View deleteButton;

	public SrecLocalVideoItemPort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecLocalVideoItemPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecLocalVideoItemPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * An 86dp row around the 105x62dp thumbnail the adapter draws. The size and the uploading
	 * label share one place, and so do the upload button and the progress ring: the adapter
	 * shows one of each pair.
	 */
	private void initViews(Context context) {
		setBackgroundColor(0xFFFFFFFF);
		setGravity(Gravity.CENTER_VERTICAL);
		int pd = ScreenUtils.dpToPx(12);
		setPadding(pd, 0, pd, 0);
		// A minimum rather than a fixed height, so taller content can still grow the row.
		setMinimumHeight(ScreenUtils.dpToPx(86));

		thumbnailView = new View(context);
		thumbnailView.setBackgroundColor(0xFF000000);
		addView(thumbnailView, new LayoutParams(ScreenUtils.dpToPx(105), ScreenUtils.dpToPx(62)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// The text column takes the width left after the thumbnail, action slot and delete text.
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.leftMargin = lp.rightMargin = pd;
		addView(texts, lp);
		titleView = PortViews.text(context, null, 15, 0xFF343434);
		// Longer titles stop at two lines.
		titleView.setMaxLines(2);
		texts.addView(titleView);
		FrameLayout state = new FrameLayout(context);
		texts.addView(state);
		sizeView = PortViews.text(context, null, 12, 0xFF919191);
		state.addView(sizeView);
		// Both labels sit at the top-left of the same frame, so they overlap unless one is hidden.
		uploadingView = PortViews.text(context, "srec_uploading", 12, 0xFF43A047);
		state.addView(uploadingView);

		FrameLayout action = new FrameLayout(context);
		addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(36)));
		TextView upload = PortViews.button(context, "srec_upload_video");
		action.addView(upload, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		uploadButton = upload;
		progressView = new UploadProgressView(context);
		// A 36dp square, centred in the 36dp high action slot.
		int ring = ScreenUtils.dpToPx(36);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ring, ring);
		flp.gravity = Gravity.CENTER;
		action.addView(progressView, flp);

		TextView delete = PortViews.text(context, "srec_delete", 14, 0xFFE53935);
		// No right padding, because the row's own 12dp padding already ends it.
		delete.setPadding(pd, pd, 0, pd);
		addView(delete);
		deleteButton = delete;
	}
}
