/*
 * Builds one detail-list item in code: a white top row holds a rounded 55dp icon and a column with
 * the title over the subtitle, and a 7dp grey band below it separates it from the next item. The
 * icon image and both texts are reached through the public fields; this file gives them no
 * content.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;

/** 详情列表的列表项，显示图标、标题与副标题 */
public class SrecVideoDetailsPortBodyListIconItem extends LinearLayout {
	public AsyncImageView icon;
	public TextView titleView;
	public TextView subtitleView;

	public SrecVideoDetailsPortBodyListIconItem(Context context) {
		super(context);
		initViews(context);
	}

	public SrecVideoDetailsPortBodyListIconItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecVideoDetailsPortBodyListIconItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * The upper row holds a 55dp icon with 14dp margins on every side, so the row is at least 83dp
	 * tall. The text column sits to the icon's right.
	 */
	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);

		LinearLayout top = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(top, lp);

		icon = new AsyncImageView(context);
		int iconSize = ScreenUtils.dpToPx(55);
		lp = new LayoutParams(iconSize, iconSize);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.topMargin = lp.bottomMargin = lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(14);
		int round = ScreenUtils.dpToPx(7);
		// A 7dp radius on a 55dp square rounds the corners without making a circle.
		icon.setRound(round);
		top.addView(icon, lp);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the text column whatever width is left after the icon and its margins.
		lp.weight = 1;
		// The column's 14dp top and bottom margins match the icon's, so the title starts level
		// with the icon's top edge.
		lp.topMargin = ScreenUtils.dpToPx(14);
		lp.bottomMargin = ScreenUtils.dpToPx(14);
		lp.rightMargin = ScreenUtils.dpToPx(14);
		top.addView(textLayout, lp);

		titleView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The same colour as the name text in the float view.
		titleView.setTextColor(0xFF63B997);
		int titleSize = ScreenUtils.dpToPx(15);
		// The size is passed in pixels converted from dp, so it scales with screen density but not
		// with the system font size setting.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		textLayout.addView(titleView, lp);

		subtitleView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The subtitle is 1dp smaller than the title and a paler grey.
		subtitleView.setTextColor(0xFF99A3A8);
		int subtitleSize = ScreenUtils.dpToPx(14);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
		textLayout.addView(subtitleView, lp);

		// A bare View with WRAP_CONTENT width still takes the full width offered. This 7dp grey
		// band therefore spans the whole item.
		View divider = new View(context);
		divider.setBackgroundColor(0xFFe9e9e9);
		int bandHeight = ScreenUtils.dpToPx(7);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, bandHeight);
		addView(divider, lp);
	}

}
