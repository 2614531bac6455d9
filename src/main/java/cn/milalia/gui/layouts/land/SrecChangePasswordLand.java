/*
 * Builds the landscape change-password screen: a title bar with a back button over a dark panel
 * that centres a 360dp form. The form stacks the old-password row, a thin divider, the new and
 * confirm rows and a 40dp submit button; each input is a masked password field. The page reads the
 * public fields, and hiding the old-password row together with its divider removes that step when
 * no password is stored.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.milalia.gui.page.ScreenUtils;

/** 横屏修改密码页：旧密码一行（无密码时隐藏）、分隔线、新密码、确认密码和提交按钮 */
public class SrecChangePasswordLand extends LinearLayout {
	public View back;
	/** Sits alone in its row, which the page hides when no password is stored */
	public EditText oldPassword;
	public View oldPasswordDivider;
	public EditText newPassword;
	public EditText confirmPassword;
	public View submit;
	private LinearLayout form;

	public SrecChangePasswordLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecChangePasswordLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecChangePasswordLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		back = LandViews.button(context, "srec_back");
		// Passing null on the right makes titleBar add an empty side, so the title stays centred.
		addView(LandViews.titleBar(context, back, "srec_change_password", null), LandViews.barParams());

		LinearLayout body = new LinearLayout(context);
		body.setBackgroundColor(LandViews.PANEL);
		body.setGravity(Gravity.CENTER);
		// Zero height with weight 1 gives the panel all the height below the bar.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		addView(body, lp);
		// form must be set before addRow runs, since addRow adds each row to it.
		form = new LinearLayout(context);
		form.setOrientation(VERTICAL);
		body.addView(form, new LayoutParams(ScreenUtils.dpToPx(360), LayoutParams.WRAP_CONTENT));

		oldPassword = addRow("srec_old_password");
		oldPasswordDivider = new View(context);
		oldPasswordDivider.setBackgroundColor(0xFF666666);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(1));
		lp.topMargin = ScreenUtils.dpToPx(8);
		form.addView(oldPasswordDivider, lp);
		newPassword = addRow("srec_new_password");
		confirmPassword = addRow("srec_password_again");
		submit = LandViews.button(context, "srec_ok");
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(40));
		lp.topMargin = ScreenUtils.dpToPx(16);
		form.addView(submit, lp);
	}

	/** A row of its own holding a password input */
	private EditText addRow(String hint) {
		// The row wraps the input, so hiding the input's parent removes the whole 40dp slot,
		// margin included.
		LinearLayout row = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(40));
		lp.topMargin = ScreenUtils.dpToPx(8);
		form.addView(row, lp);
		EditText input = LandViews.input(getContext(), hint, true);
		row.addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return input;
	}
}
