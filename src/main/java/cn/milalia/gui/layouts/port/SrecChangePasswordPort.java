/*
 * Builds the portrait change-password page as a vertical column under a title bar with a back
 * control. Below the bar come the old password, new password and confirmation inputs, then a
 * full-width OK button. All interactive views are public so the page can read the inputs and
 * attach handlers, and the old-password input and its divider are kept as separate fields.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.milalia.gui.page.ScreenUtils;

/** 竖屏修改密码页面 */
public class SrecChangePasswordPort extends LinearLayout {
	public View backButton;
	/** Sits in a row of its own, which the page hides when no password is stored */
	public EditText oldPassword;
	public View oldPasswordDivider;
	public EditText newPassword;
	public EditText confirmPassword;
	public View confirmButton;

	public SrecChangePasswordPort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecChangePasswordPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecChangePasswordPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** A title bar, three 48dp inputs split by 1dp dividers, then the confirm button */
	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF0F0F0);
		int h = ScreenUtils.dpToPx(48);

		backButton = PortViews.back(context);
		// The 20dp below the bar separates it from the first input.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
		lp.bottomMargin = ScreenUtils.dpToPx(20);
		addView(PortViews.titleBar(context, "srec_change_password", backButton), lp);

		FrameLayout oldRow = new FrameLayout(context);
		addView(oldRow, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		oldPassword = PortViews.input(context, "srec_old_password", true);
		oldRow.addView(oldPassword, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		oldPasswordDivider = new View(context);
		oldPasswordDivider.setBackgroundColor(0xFFE0E0E0);
		// A 1dp light grey line under the old-password row; the second divider below is not kept
		// in a field.
		addView(oldPasswordDivider, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(1)));

		newPassword = PortViews.input(context, "srec_new_password", true);
		addView(newPassword, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		View divider = new View(context);
		divider.setBackgroundColor(0xFFE0E0E0);
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(1)));
		confirmPassword = PortViews.input(context, "srec_password_again", true);
		addView(confirmPassword, new LayoutParams(LayoutParams.MATCH_PARENT, h));

		confirmButton = PortViews.button(context, "srec_ok");
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44));
		// 14dp side margins inset the button, and 20dp above it sets it off from the last input.
		lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(14);
		lp.topMargin = ScreenUtils.dpToPx(20);
		addView(confirmButton, lp);
	}
}
