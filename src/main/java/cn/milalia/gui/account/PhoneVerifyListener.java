/*
 * Answers the SMS page's verify check for a number. It returns true and queues the
 * InvalidCodeMessageHandler toast when MilaLiaApi reports the phone as registered, and returns
 * false otherwise.
 */
package cn.milalia.gui.account;

import com.mob.tools.utils.UIHandler;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.SmsSdkBridge;
import cn.milalia.recorder.MilaLiaLog;

/** 验证回调 */
class PhoneVerifyListener extends SmsSdkBridge.VerifyCallback {
	final ProfileSettingsPage page;
	
	PhoneVerifyListener(ProfileSettingsPage page) throws ClassNotFoundException {
		super();
		this.page = page;
	}
	
	@Override
	public boolean onVerifyCode(String country, String phone) {
		boolean registered = false;
		try {
			registered = MilaLiaApi.checkPhoneRegistered(phone);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		// 提示
		if (registered) {
			UIHandler.sendEmptyMessage(1, new InvalidCodeMessageHandler(this));
		}
		
		return registered;
	}
	
}
