/*
 * Builds a fixed loading box in code: a vertical, centred stack of a 40dp spinner over a white
 * 14dp message that starts as the string named srec_loading. Each constructor runs the same setup,
 * so an instance inflated from XML gets the same children. The message keeps its id so other code
 * can find it and replace the text.
 */
package cn.milalia.gui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/** 加载对话框的内容：进度圈和文字，文字的 id 为 2（ScreenUtils.setDialogMessage 按此查找） */
public class SrecProgressDialog extends LinearLayout {

	public SrecProgressDialog(Context context) {
		super(context);
		initViews(context);
	}

	public SrecProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecProgressDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** A dark rounded box, the spinner above the message */
	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.getBitmapRes(context, "srec_dialog_back"));
		// The 16dp padding on every side and the 120dp minimum width stop a short message from
		// shrinking the box to the size of the spinner.
		int padding = ScreenUtils.dpToPx(16);
		setPadding(padding, padding, padding, padding);
		setMinimumWidth(ScreenUtils.dpToPx(120));

		ProgressBar progress = new ProgressBar(context);
		int size = ScreenUtils.dpToPx(40);
		addView(progress, new LayoutParams(size, size));

		TextView message = new TextView(context);
		message.setId(2);
		message.setText(R.getStringRes(context, "srec_loading"));
		message.setTextColor(0xFFFFFFFF);
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = ScreenUtils.dpToPx(10);
		addView(message, lp);
	}
}
