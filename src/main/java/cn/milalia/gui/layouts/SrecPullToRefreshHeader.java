/*
 * Draws a pull-to-refresh header as a centred row: a 24dp arrow and a hidden 24dp spinner, then a
 * grey hint. The three public methods switch between states: onPullDown while the user pulls,
 * onRequest once a refresh starts, and onReversed to go back to the idle arrow. Only one of the
 * arrow and the spinner is visible at a time.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/** 下拉刷新的头部：箭头或进度圈，加上提示文字 */
public class SrecPullToRefreshHeader extends LinearLayout {
	private ImageView arrow;
	private ProgressBar progress;
	private TextView tips;

	public SrecPullToRefreshHeader(Context context) {
		super(context);
		initViews(context);
	}

	public SrecPullToRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecPullToRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** 60dp high, the arrow (or the spinner while refreshing) left of the text */
	private void initViews(Context context) {
		setGravity(Gravity.CENTER);
		int size = ScreenUtils.dpToPx(24);
		setMinimumHeight(ScreenUtils.dpToPx(60));

		arrow = new ImageView(context);
		arrow.setImageResource(R.getBitmapRes(context, "srec_pull_arrow"));
		addView(arrow, new LayoutParams(size, size));

		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		addView(progress, new LayoutParams(size, size));

		tips = new TextView(context);
		tips.setTextColor(0xFF666666);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ScreenUtils.dpToPx(10);
		addView(tips, lp);
		// Puts the header in its idle state from the start: spinner hidden, arrow shown and the
		// pull hint set.
		onReversed();
	}

	/** percent is how far the pull has gone; from 100 on, letting go refreshes. */
	public void onPullDown(int percent) {
		// For example, 60 gives the pull hint and 90 degrees, while 100 or 130 give the release
		// hint and 270 degrees.
		boolean ready = percent >= 100;
		// The arrow points down while pulling and up once letting go refreshes.
		arrow.setRotation(ready ? 270 : 90);
		tips.setText(R.getStringRes(getContext(), ready ? "srec_release_to_refresh" : "srec_pull_to_refresh"));
	}

	public void onRequest() {
		arrow.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		tips.setText(R.getStringRes(getContext(), "srec_refreshing"));
	}

	public void onReversed() {
		progress.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		// Passing zero resets the arrow direction and the hint, so a header reused after a refresh
		// starts like a new one.
		onPullDown(0);
	}
}
