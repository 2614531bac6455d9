/*
 * Drives one screen that holds both a sign-in form and a sign-up form, switching between them by
 * toggling visibility rather than opening new pages. start must run before any click, since it
 * builds the layout and wires four views to onClick. Each form is validated locally first. If it
 * passes, a loading dialog is shown and attached to a callback that finishes the page with status
 * 200 on success. Sign-up taps are throttled, so a second tap within two seconds is ignored.
 */
package cn.milalia.gui.account;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.layouts.port.SrecSigninPort;
import cn.milalia.gui.page.KeyPresenter;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

public class SigninPage extends KeyPresenter implements View.OnClickListener {
    private SrecSigninPort signinPort;
    private long lastClickTime;

    @Override
    public void start() {
        signinPort = new SrecSigninPort(activity);
        activity.setContentView(signinPort);

        signinPort.signupLink.setOnClickListener(this);
        signinPort.signinButton.setOnClickListener(this);
        signinPort.backButton.setOnClickListener(this);
        signinPort.signupButton.setOnClickListener(this);
    }

    public void signin() {
        String usn = signinPort.usernameInput.getText().toString().trim();
        // An empty username and an empty password both show the same sign-in failure text that is
        // set as the callback's error key for a failed request.
        if (usn.length() <= 0) {
            int resId = R.getStringRes(activity, "srec_signin_failed");
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        } else {
            String psw = signinPort.passwordInput.getText().toString().trim();
            if (psw.length() <= 0) {
                int resId = R.getStringRes(activity, "srec_signin_failed");
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            } else {
                Dialog dialog = ScreenUtils.createLoadingDialog(activity);
                dialog.show();

                TaskDialogCallback cb = new SigninCallback(this, activity);
                cb.setDialog(dialog);
                cb.setErrorKey("srec_signin_failed");
                MilaLiaApi.signin(usn, psw, cb);
            }
        }
    }

    public void signup() {
        String nick = signinPort.nicknameInput.getText().toString().trim();
        // The nickname is measured with R.getTextLengthInWord, not String.length. Counts from 3 to
        // 14 inclusive pass, while 2 or 15 are rejected, each with its own message.
        int words = R.getTextLengthInWord(nick);
        if (words < 3) {
            int resId = R.getStringRes(activity, "srec_len_of_nick_must_longer_than_2_char_or_3_word");
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        } else if (words > 14) {
            int resId = R.getStringRes(activity, "srec_len_of_nick_must_less_than_7_char_or_14_word");
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        } else {
            String psw = signinPort.signupPasswordInput.getText().toString().trim();
            if (psw.length() < 6) {
                int resId = R.getStringRes(activity, "srec_len_of_psw_must_longer_than_6");
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            } else {
                String pswAgain = signinPort.signupPasswordAgainInput.getText().toString().trim();
                if (psw.length() > 0 && psw.equals(pswAgain)) {
                    Dialog dialog = ScreenUtils.createLoadingDialog(activity);
                    dialog.show();

                    TaskDialogCallback cb = new SignupCallback(this, activity);
                    cb.setDialog(dialog);
                    cb.setErrorKey("srec_signup_failed");
                    MilaLiaApi.signup(nick, psw, cb);
                } else {
                    int resId = R.getStringRes(activity, "srec_psw_not_be_conf");
                    Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(signinPort.signupLink)) {
            signinPort.signinLayout.setVisibility(View.GONE);
            signinPort.signupLayout.setVisibility(View.VISIBLE);
        } else if (v.equals(signinPort.signinButton)) {
            signin();
        } else if (v.equals(signinPort.backButton)) {
            // backButton only returns from the sign-up form to the sign-in form; it does not
            // finish the page.
            signinPort.signupLayout.setVisibility(View.GONE);
            signinPort.signinLayout.setVisibility(View.VISIBLE);
        } else if (v.equals(signinPort.signupButton)) {
            // 防止两秒内重复提交注册
            long time = System.currentTimeMillis();
            // lastClickTime starts at 0, so the first tap passes. For example, taps at t and
            // t+1500 ms run signup once, and a tap at t+2001 runs it again. The time is recorded
            // before validation, so a tap that fails validation still blocks taps for the next two
            // seconds.
            if (time - lastClickTime > 2000) {
                lastClickTime = time;
                signup();
            }
        }
    }
}
