/*
 * Sign-in page with a second sign-up mode, tracked by `step` (0 sign in, 1 sign up). `onClick`
 * switches modes and dispatches submissions: `release` validates and sends sign-in, and `reset`
 * validates and sends sign-up. The back key or back button in sign-up mode returns to sign-in
 * instead of closing. Each submission shows a loading dialog, and the success callbacks return
 * status 200 to the caller and finish the page.
 */
package cn.milalia.gui.localvideo;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.layouts.land.SrecSigninLand;
import cn.milalia.gui.page.KeyPresenter;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/** 登录页面 */
public class SigninActivity extends KeyPresenter implements View.OnClickListener {
	private SrecSigninLand layout;
	/**
	 * 0 means sign-in mode, 1 means sign-up mode; it starts at 0.
	 */
	private int step;
	/**
	 * Starts at 0, so the first sign-up click always passes the two-second check.
	 */
	private long lastSubmitTime;

	@Override
	public void start() {
		// 布局
		layout = new SrecSigninLand(activity);
		activity.setContentView(layout);
		layout.backButton.setOnClickListener(this);
		layout.switchToSignupButton.setOnClickListener(this);
		layout.signinButton.setOnClickListener(this);
		layout.signupButton.setOnClickListener(this);
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Only a back key press in sign-up mode is consumed; all other keys go to the superclass.
		if (step == 1 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			step = 0;
			layout.showSigninMode();
			// Listeners are registered again after every mode switch, the same as in onClick.
			layout.backButton.setOnClickListener(this);
			layout.switchToSignupButton.setOnClickListener(this);
			layout.signinButton.setOnClickListener(this);
			layout.signupButton.setOnClickListener(this);
			return true;
		}
		return super.handleKey(keyCode, event);
	}

	@Override
	public void release() {
		// Both fields are trimmed, and an empty account or password shows the sign-in failure
		// toast without sending a request.
		String account = layout.accountInput.getText().toString().trim();
		if (account.length() <= 0) {
			int failedId = R.getStringRes(activity, "srec_signin_failed");
			Toast.makeText(activity, failedId, Toast.LENGTH_SHORT).show();
			return;
		}
		String password = layout.passwordInput.getText().toString().trim();
		if (password.length() <= 0) {
			int failedId = R.getStringRes(activity, "srec_signin_failed");
			Toast.makeText(activity, failedId, Toast.LENGTH_SHORT).show();
			return;
		}

		Dialog loading = ScreenUtils.createLoadingDialog(activity);
		loading.show();

		TaskDialogCallback callback = new SigninSuccessCallback(this, activity);
		callback.setDialog(loading);
		// Server failures are reported with the sign-in failure text.
		callback.setErrorKey("srec_signin_failed");
		MilaLiaApi.signin(account, password, callback);
	}

	@Override
	public void reset() {
		// 校验输入内容
		String nickname = layout.nicknameInput.getText().toString().trim();
		// The accepted range is 3 to 14 in the units of getTextLengthInWord: 2 is rejected by the
		// first check and 15 by the second.
		int strLen = R.getTextLengthInWord(nickname);
		if (strLen < 3) {
			int warningId = R.getStringRes(activity, "srec_len_of_nick_must_longer_than_2_char_or_3_word");
			Toast.makeText(activity, warningId, Toast.LENGTH_SHORT).show();
			return;
		} else if (strLen > 14) {
			int warningId = R.getStringRes(activity, "srec_len_of_nick_must_less_than_7_char_or_14_word");
			Toast.makeText(activity, warningId, Toast.LENGTH_SHORT).show();
			return;
		}

		String psw = layout.newPasswordInput.getText().toString().trim();
		// Fewer than 6 characters after trimming is rejected.
		if (psw.length() < 6) {
			int warningId = R.getStringRes(activity, "srec_len_of_psw_must_longer_than_6");
			Toast.makeText(activity, warningId, Toast.LENGTH_SHORT).show();
			return;
		}

		String cpsw = layout.confirmPasswordInput.getText().toString().trim();
		// The trimmed confirmation must match the trimmed password exactly.
		if (psw.length() <= 0 || !psw.equals(cpsw)) {
			int warningId = R.getStringRes(activity, "srec_psw_not_be_conf");
			Toast.makeText(activity, warningId, Toast.LENGTH_SHORT).show();
			return;
		}

		Dialog loading = ScreenUtils.createLoadingDialog(activity);
		loading.show();

		TaskDialogCallback callback = new SignupSuccessCallback(this, activity);
		callback.setDialog(loading);
		callback.setErrorKey("srec_signup_failed");
		MilaLiaApi.signup(nickname, psw, callback);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.backButton)) {
			// In sign-in mode the back button closes the page; in sign-up mode it only returns to
			// sign-in.
			if (step == 0) {
				page.finish();
			} else {
				step = 0;
				layout.showSigninMode();
				layout.backButton.setOnClickListener(this);
				layout.switchToSignupButton.setOnClickListener(this);
				layout.signinButton.setOnClickListener(this);
				layout.signupButton.setOnClickListener(this);
			}
		} else if (v.equals(layout.switchToSignupButton)) {
			step = 1;
			layout.showSignupMode();
			layout.backButton.setOnClickListener(this);
			layout.switchToSignupButton.setOnClickListener(this);
			layout.signinButton.setOnClickListener(this);
			layout.signupButton.setOnClickListener(this);
		} else if (v.equals(layout.signinButton)) {
			release();
		} else if (v.equals(layout.signupButton)) {
			long ts = System.currentTimeMillis();
			// Only sign-up is throttled: clicks at 1000 ms and 2500 ms differ by 1500, so the
			// second is ignored. The time is recorded before validation, so a rejected attempt
			// also starts the window.
			if ((ts - lastSubmitTime) > 2000) {
				// 防止重复提交
				lastSubmitTime = ts;
				reset();
			}
		}
	}

}
