/*
 * Factory methods that build the widgets the portrait layouts share, with common colours, sizes
 * and paddings, so each layout only places them. Sizes given in dp are converted by
 * ScreenUtils.dpToPx and set in pixels. String and drawable names are looked up at run time.
 * button and back build on text, and titleBar places a centred title with an optional view at its
 * left.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/** Builds the texts, buttons, inputs and title bars the portrait layouts share */
public final class PortViews {

	/** A text of the named string (none when name is null), size in dp and ARGB colour */
	public static TextView text(Context context, String name, int dp, int color) {
		TextView tv = new TextView(context);
		if (name != null) {
			tv.setText(R.getStringRes(context, name));
		}
		tv.setTextColor(color);
		// The size is set in pixels from the dp value converted by dpToPx.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(dp));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		return tv;
	}

	/** A blue button, darker while pressed */
	public static TextView button(Context context, String name) {
		TextView tv = text(context, name, 16, 0xFFFFFFFF);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.getBitmapRes(context, "srec_button_back"));
		int pd = ScreenUtils.dpToPx(12);
		tv.setPadding(pd, 0, pd, 0);
		return tv;
	}

	/** A one-line white input with the named hint */
	static EditText input(Context context, String hint, boolean password) {
		EditText et = new EditText(context);
		et.setHint(R.getStringRes(context, hint));
		et.setSingleLine(true);
		et.setTextColor(0xFF343434);
		et.setHintTextColor(0xFFB0B0B0);
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(16));
		et.setBackgroundColor(0xFFFFFFFF);
		int pd = ScreenUtils.dpToPx(12);
		et.setPadding(pd, 0, pd, 0);
		if (password) {
			// The password variation takes effect only together with the text class bit.
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// A password input type switches the font to monospace; resetting the typeface keeps
			// password fields looking like the others.
			et.setTypeface(Typeface.DEFAULT);
		}
		return et;
	}

	/** A 48dp blue bar with the named title in the middle and, when given, a button at its left */
	public static RelativeLayout titleBar(Context context, String title, View left) {
		RelativeLayout bar = new RelativeLayout(context);
		bar.setBackgroundColor(0xFF1F7AD7);
		TextView tv = text(context, title, 18, 0xFFFFFFFF);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(tv, rlp);
		if (left != null) {
			int pd = ScreenUtils.dpToPx(14);
			// The left view's own padding is replaced with 14dp on each side, widening its touch
			// area.
			left.setPadding(pd, 0, pd, 0);
			rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// With no alignment rule it sits at the bar's left edge, at full bar height.
			bar.addView(left, rlp);
		}
		return bar;
	}

	/** A back text for a title bar */
	public static TextView back(Context context) {
		return text(context, "srec_back", 16, 0xFFFFFFFF);
	}
}
