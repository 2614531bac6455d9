/*
 * Builds the landscape sign-in page: a title bar above a panel that centres either the sign-in
 * form or the sign-up form. The views are public fields so the page can read the inputs and attach
 * click handlers. Switching forms goes through showSigninMode and showSignupMode, which also swap
 * the bar title, and the layout starts in sign-in mode.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/** 横屏登录/注册页：标题栏下居中显示登录表单或注册表单 */
public class SrecSigninLand extends LinearLayout {
	public View backButton;
	public EditText accountInput;
	public EditText passwordInput;
	public View signinButton;
	public View switchToSignupButton;
	public EditText nicknameInput;
	public EditText newPasswordInput;
	public EditText confirmPasswordInput;
	public View signupButton;
	/**
	 * The bar's title view, kept so the two modes can change its text.
	 */
	private TextView title;
	private LinearLayout signinForm;
	private LinearLayout signupForm;

	public SrecSigninLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecSigninLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecSigninLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		backButton = LandViews.button(context, "srec_back");
		LinearLayout bar = LandViews.titleBar(context, backButton, "srec_signin", null);
		// The bar holds the back button, then the title.
		title = (TextView) bar.getChildAt(1);
		addView(bar, LandViews.barParams());

		LinearLayout body = new LinearLayout(context);
		body.setBackgroundColor(LandViews.PANEL);
		body.setGravity(Gravity.CENTER);
		// Zero height with weight 1 lets the body take all the height left below the bar.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		addView(body, lp);

		// Both forms go into the same centred body, and only their visibility decides which one
		// shows.
		signinForm = addForm(body);
		// The sign-in account field reuses the nickname hint.
		accountInput = LandViews.input(context, "srec_nickname", false);
		addRow(signinForm, accountInput);
		passwordInput = LandViews.input(context, "srec_password", true);
		addRow(signinForm, passwordInput);
		signinButton = LandViews.button(context, "srec_signin");
		addRow(signinForm, signinButton);
		TextView link = LandViews.text(context, "srec_signup_link", 14);
		link.setTextColor(0xFF8AB4F8);
		link.setGravity(Gravity.CENTER);
		// The link text is kept as the switch control so a click handler can be set on it.
		switchToSignupButton = link;
		addRow(signinForm, link);

		signupForm = addForm(body);
		nicknameInput = LandViews.input(context, "srec_nickname", false);
		addRow(signupForm, nicknameInput);
		newPasswordInput = LandViews.input(context, "srec_password", true);
		addRow(signupForm, newPasswordInput);
		confirmPasswordInput = LandViews.input(context, "srec_password_again", true);
		addRow(signupForm, confirmPasswordInput);
		signupButton = LandViews.button(context, "srec_signup");
		addRow(signupForm, signupButton);
		// Both forms start visible once added; this hides the sign-up form and sets the matching
		// title.
		showSigninMode();
	}

	private LinearLayout addForm(LinearLayout body) {
		LinearLayout form = new LinearLayout(getContext());
		form.setOrientation(VERTICAL);
		// Each form is a 320dp wide column, centred in the body.
		body.addView(form, new LayoutParams(ScreenUtils.dpToPx(320), LayoutParams.WRAP_CONTENT));
		return form;
	}

	private void addRow(LinearLayout form, View row) {
		// Every row is 40dp tall with 8dp above it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(40));
		lp.topMargin = ScreenUtils.dpToPx(8);
		form.addView(row, lp);
	}

	public void showSigninMode() {
		title.setText(R.getStringRes(getContext(), "srec_signin"));
		signupForm.setVisibility(View.GONE);
		signinForm.setVisibility(View.VISIBLE);
	}

	public void showSignupMode() {
		title.setText(R.getStringRes(getContext(), "srec_signup"));
		signinForm.setVisibility(View.GONE);
		signupForm.setVisibility(View.VISIBLE);
	}
}
