/*
 * Static factory for the views the landscape screens share, built on PortViews for text and
 * buttons, with white text, 15dp type and fixed sizes. titleBar and barParams go together:
 * titleBar sets no height of its own, so its 44dp height comes from barParams when the screen adds
 * it. SrecMainLand counts on that 44dp when it places its sort menu.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.layouts.port.PortViews;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/** Builds the texts, buttons, inputs and title bars the landscape layouts share. */
final class LandViews {
	/** Dark see-through ground of the panels, over the game's screenshot */
	static final int PANEL = 0xCC1E1E1E;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private LandViews() {}

	/** White text of sizeDp, the string named name (none when null) */
	static TextView text(Context context, String name, int sizeDp) {
		return PortViews.text(context, name, sizeDp, 0xFFFFFFFF);
	}

	/** PortViews' blue button (darker while pressed), its text at 15dp */
	static TextView button(Context context, String name) {
		// The button comes back as a TextView so the size can be changed here; callers that only
		// need a click target store it as a View.
		TextView tv = PortViews.button(context, name);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(15));
		return tv;
	}

	/** A one-line white input showing the hint named hint */
	static EditText input(Context context, String hint, boolean password) {
		EditText et = new EditText(context);
		et.setHint(R.getStringRes(context, hint));
		et.setSingleLine();
		if (password) {
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		et.setTextColor(0xFF333333);
		et.setHintTextColor(0xFF999999);
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(15));
		et.setBackgroundResource(R.getBitmapRes(context, "srec_input_back"));
		int padding = ScreenUtils.dpToPx(8);
		// Vertical padding is zero so the text fits inside the 40dp rows the forms give it.
		et.setPadding(padding, 0, padding, 0);
		return et;
	}

	/**
	 * A 44dp bar: the left view, the title centred, the right view (either or both may be null).
	 * Each side is 90dp wide at least, and as wide as a longer label needs.
	 */
	static LinearLayout titleBar(Context context, View left, String title, View right) {
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFF2B2B2B);
		int padding = ScreenUtils.dpToPx(6);
		bar.setPadding(padding, padding, padding, padding);
		// The 90dp is a minimum, not a fixed width: a side whose label needs more grows, and then
		// the title is no longer exactly centred.
		int width = ScreenUtils.dpToPx(90);
		// An empty side keeps the title centred when only the other side has a view.
		if (left == null && right != null) {
			left = new TextView(context);
		} else if (right == null && left != null) {
			right = new TextView(context);
		}
		if (left != null) {
			left.setMinimumWidth(width);
			bar.addView(left, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		TextView tv = text(context, title, 17);
		tv.setGravity(Gravity.CENTER);
		// Zero width with weight 1 lets the title take whatever width the two sides leave.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		bar.addView(tv, lp);
		if (right != null) {
			right.setMinimumWidth(width);
			bar.addView(right, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		return bar;
	}

	/** Params of a bar of 44dp across the parent */
	static LinearLayout.LayoutParams barParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44));
	}
}
