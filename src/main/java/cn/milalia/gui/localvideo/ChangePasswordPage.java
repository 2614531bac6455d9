/*
 * Lets the user change the account password. start builds the layout and wires the back and submit
 * buttons. onClick checks the three fields in order, then calls changePassword with a loading
 * dialog attached to PasswordChangeCallback.
 */
package cn.milalia.gui.localvideo;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.layouts.land.SrecChangePasswordLand;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.ThemedPresenter;

import com.mob.tools.utils.R;

public class ChangePasswordPage extends ThemedPresenter implements
		View.OnClickListener {

	private SrecChangePasswordLand layout;

	@Override
	public void start() {
		layout = new SrecChangePasswordLand(activity);
		activity.setContentView(layout);

		layout.back.setOnClickListener(this);
		String password = UserManager.getInstance(activity).getPassword();
		if (TextUtils.isEmpty(password)) {
			// With no stored password the old-password row is hidden. This non-empty text lets the
			// empty check in onClick pass, and it is the value sent as the old password.
			layout.oldPassword.setText("unknwon");
			((View) layout.oldPassword.getParent()).setVisibility(View.GONE);
			layout.oldPasswordDivider.setVisibility(View.GONE);
		}
		layout.submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.back)) {
			page.finish();
		} else {
			// Every field is trimmed before it is checked and sent. For example, "  abc12 "
			// becomes "abc12", which has five characters and fails the six-character rule below.
			String oldPassword = layout.oldPassword.getText().toString().trim();
			if (oldPassword.length() <= 0) {
				int id = R.getStringRes(activity, "srec_old_psw_is_empty");
				Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
				return;
			}

			String newPassword = layout.newPassword.getText().toString().trim();
			if (newPassword.length() < 6) {
				int id = R.getStringRes(activity,
						"srec_len_of_psw_must_longer_than_6");
				Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
				return;
			}

			String confirmation = layout.confirmPassword.getText().toString().trim();
			if (newPassword.length() <= 0 || !newPassword.equals(confirmation)) {
				int id = R.getStringRes(activity, "srec_psw_not_be_conf");
				Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
				return;
			}

			Dialog dialog = ScreenUtils.createLoadingDialog(activity);
			dialog.show();

			TaskDialogCallback callback = new PasswordChangeCallback(
					this, activity);
			callback.setDialog(dialog);
			MilaLiaApi.changePassword(oldPassword, newPassword, callback);
		}
	}

}
