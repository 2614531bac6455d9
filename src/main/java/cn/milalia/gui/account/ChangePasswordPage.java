/*
 * Builds the change-password screen and checks its three fields before asking the server to change
 * the password. start must run before any click, since it creates the layout that onClick reads
 * and registers this page as the click listener. onClick either closes the page (back) or checks
 * the fields in order: old password not empty, new password at least 6 characters, confirmation
 * equal to the new password. Only when all checks pass does it show a loading dialog and call
 * changePassword with a PasswordChangeCallback that holds that dialog.
 */
package cn.milalia.gui.account;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.layouts.port.SrecChangePasswordPort;
import cn.milalia.gui.localvideo.PasswordChangeCallback;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.ThemedPresenter;

import com.mob.tools.utils.R;

/**
 * 修改密码页面
 */
public class ChangePasswordPage extends ThemedPresenter implements View.OnClickListener {
    private SrecChangePasswordPort passwordPort;

    @Override
    public void start() {
        passwordPort = new SrecChangePasswordPort(activity);
        activity.setContentView(passwordPort);

        passwordPort.backButton.setOnClickListener(this);
        if (TextUtils.isEmpty(UserManager.getInstance(activity).getPassword())) {
            // With no stored password, the hidden old-password field gets placeholder text. That
            // keeps the field non-empty so the old-password check in onClick passes, and this text
            // is then sent as the old password.
            passwordPort.oldPassword.setText("unknwon");
            View parent = (View) passwordPort.oldPassword.getParent();
            parent.setVisibility(View.GONE);
            passwordPort.oldPasswordDivider.setVisibility(View.GONE);
        }
        passwordPort.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and confirm buttons get this listener, so any other view here is the
        // confirm button.
        if (v.equals(passwordPort.backButton)) {
            page.finish();
        } else {
            String oldPsw = passwordPort.oldPassword.getText().toString().trim();
            if (oldPsw.length() <= 0) {
                int resId = R.getStringRes(activity, "srec_old_psw_is_empty");
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            } else {
                String newPsw = passwordPort.newPassword.getText().toString().trim();
                // Length is measured after trim, so an entry of "  abc12 " counts as 5 characters
                // and is rejected.
                if (newPsw.length() < 6) {
                    int resId = R.getStringRes(activity, "srec_len_of_psw_must_longer_than_6");
                    Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
                } else {
                    String newPswAgain = passwordPort.confirmPassword.getText().toString().trim();
                    if (newPsw.length() > 0 && newPsw.equals(newPswAgain)) {
                        Dialog dialog = ScreenUtils.createLoadingDialog(activity);
                        dialog.show();

                        TaskDialogCallback cb = new PasswordChangeCallback(this, activity);
                        cb.setDialog(dialog);
                        MilaLiaApi.changePassword(oldPsw, newPsw, cb);
                    } else {
                        int resId = R.getStringRes(activity, "srec_psw_not_be_conf");
                        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
