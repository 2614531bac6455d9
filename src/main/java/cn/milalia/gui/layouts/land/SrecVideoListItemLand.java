/*
 * Builds one cell of the landscape online-video grid: a poster cropped to fill the cell, a length
 * label in the top-right corner, and a translucent strip at the bottom with three equal counts.
 * The public fields let the adapter set the poster, length and counts for each video.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;

/** 横屏视频网格的一格：海报铺满，右上角为时长，底部条为播放、评论和点赞数 */
public class SrecVideoListItemLand extends FrameLayout {
	public AsyncImageView poster;
	public TextView length;
	public TextView views;
	public TextView comments;
	public TextView likes;

	public SrecVideoListItemLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecVideoListItemLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecVideoListItemLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(0xFF333333);
		// The adapter sizes the poster to the cell through these params.
		poster = new AsyncImageView(context);
		// Centre crop fills the cell without stretching and trims whatever overflows.
		poster.setScaleToCropCenter(true);
		addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		length = LandViews.text(context, null, 12);
		length.setBackgroundColor(0x99000000);
		int gap = ScreenUtils.dpToPx(4);
		length.setPadding(gap, 0, gap, 0);
		addView(length, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));

		LinearLayout strip = new LinearLayout(context);
		strip.setBackgroundColor(0x99000000);
		strip.setPadding(gap, 0, gap, 0);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(22), Gravity.BOTTOM));
		// Views, comments and likes run left to right, each in a third of the strip.
		views = addCount(strip, "srec_views_icon");
		comments = addCount(strip, "srec_comments_icon");
		likes = addCount(strip, "srec_like");
	}

	/** A third of the strip: the icon named icon, then the count */
	private TextView addCount(LinearLayout strip, String icon) {
		TextView count = LandViews.text(getContext(), null, 12);
		// Whatever the icon's own size, setCompoundDrawables draws it with the bounds set next, a
		// 12dp square.
		Drawable drawable = getResources().getDrawable(R.getBitmapRes(getContext(), icon));
		int size = ScreenUtils.dpToPx(12);
		drawable.setBounds(0, 0, size, size);
		count.setCompoundDrawables(drawable, null, null, null);
		count.setCompoundDrawablePadding(ScreenUtils.dpToPx(3));
		// Zero width with weight 1 splits the strip equally among the three counts.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		strip.addView(count, lp);
		return count;
	}
}
