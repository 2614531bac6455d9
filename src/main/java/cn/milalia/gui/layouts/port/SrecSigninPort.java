/*
 * Builds the portrait sign-in and sign-up screen in code as two forms stacked in one vertical
 * LinearLayout. form() builds each one as a title bar, then addInput() adds its inputs and
 * addButton() adds its button. Only the sign-in form shows at first, and switching forms means
 * changing the visibility of the two layouts. Each form asks for MATCH_PARENT height, so only one
 * can usefully be visible at a time. The sign-in title bar gets a null back view, so backButton
 * belongs to the sign-up form alone.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

/** 竖屏登录与注册页面，注册表单开始时隐藏 */
public class SrecSigninPort extends LinearLayout {
	public LinearLayout signinLayout;
	public LinearLayout signupLayout;
	public View signupLink;
	public View signinButton;
	public View signupButton;
	public View backButton;
	public EditText usernameInput;
	public EditText passwordInput;
	public EditText nicknameInput;
	public EditText signupPasswordInput;
	public EditText signupPasswordAgainInput;

	public SrecSigninPort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecSigninPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecSigninPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** Each form is a title bar, a column of 48dp inputs and a button under them */
	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF0F0F0);

		signinLayout = form(context, "srec_signin", null);
		usernameInput = addInput(signinLayout, "srec_nickname", false);
		passwordInput = addInput(signinLayout, "srec_password", true);
		signinButton = addButton(signinLayout, "srec_signin");
		TextView link = PortViews.text(context, "srec_signup_link", 15, 0xFF1F7AD7);
		int pd = ScreenUtils.dpToPx(14);
		// 14dp padding on every side makes the touch area of the sign-up link larger than its
		// text; right gravity places it under the button at the right edge.
		link.setPadding(pd, pd, pd, pd);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		signinLayout.addView(link, lp);
		signupLink = link;

		backButton = PortViews.back(context);
		signupLayout = form(context, "srec_signup", backButton);
		// GONE rather than INVISIBLE, so the hidden form takes no height and the sign-in form gets
		// the whole screen.
		signupLayout.setVisibility(View.GONE);
		nicknameInput = addInput(signupLayout, "srec_nickname", false);
		signupPasswordInput = addInput(signupLayout, "srec_password", true);
		signupPasswordAgainInput = addInput(signupLayout, "srec_password_again", true);
		signupButton = addButton(signupLayout, "srec_signup");
	}

	private LinearLayout form(Context context, String title, View back) {
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(VERTICAL);
		addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48));
		// This 20dp gap under the title bar matches the button's own 20dp top margin, so the
		// inputs sit between equal gaps.
		lp.bottomMargin = ScreenUtils.dpToPx(20);
		form.addView(PortViews.titleBar(context, title, back), lp);
		return form;
	}

	/** Inputs are 1dp apart, so the grey page shows between them as a divider */
	private EditText addInput(LinearLayout form, String hint, boolean password) {
		EditText et = PortViews.input(getContext(), hint, password);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48));
		lp.bottomMargin = ScreenUtils.dpToPx(1);
		form.addView(et, lp);
		return et;
	}

	private View addButton(LinearLayout form, String name) {
		TextView button = PortViews.button(getContext(), name);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44));
		// The 44dp button is inset 14dp from both sides, while the inputs above run the full
		// width.
		lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(14);
		lp.topMargin = ScreenUtils.dpToPx(20);
		form.addView(button, lp);
		return button;
	}
}
