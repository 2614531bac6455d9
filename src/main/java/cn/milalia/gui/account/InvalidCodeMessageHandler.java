/*
 * Shows the srec_error_desc_422 toast for PhoneVerifyListener when it finds the entered phone
 * already registered; it is run through UIHandler rather than directly from the verify callback.
 */
package cn.milalia.gui.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mob.tools.utils.R;

/** 无效校验码提示 */
class InvalidCodeMessageHandler implements Handler.Callback {
	final PhoneVerifyListener parent;
	
	InvalidCodeMessageHandler(PhoneVerifyListener parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int resId = R.getStringRes(parent.page.activity, "srec_error_desc_422");
		Toast.makeText(parent.page.activity, resId, Toast.LENGTH_SHORT).show();
		return false;
	}
	
}
