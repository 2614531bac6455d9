/*
 * User settings screen built on SrecProfileConfigPort. start fills the views from UserManager's
 * user info and registers this page as the click listener for every control, and onClick then
 * dispatches on the clicked view. Edits run as MilaLiaApi tasks whose callbacks set resultCode.
 * Photo results return through handleMessage, and child page results return through
 * updateFromResult. release turns a nonzero resultCode into a result map for whoever opened the
 * page.
 */
package cn.milalia.gui.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.SmsSdkBridge;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.gui.layouts.port.SrecProfileConfigPort;
import cn.milalia.gui.page.ImagePresenter;
import cn.milalia.gui.page.PhotoCropPage;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.ThemedPage;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

/** 用户中心设置 */
public class ProfileSettingsPage extends ImagePresenter implements Handler.Callback,
View.OnClickListener {
	/**
	 * Root layout created in start; the callback classes reach the views through it, so start must
	 * run before any of their callbacks.
	 */
	SrecProfileConfigPort configPort;
	/**
	 * Outcome reported by release: 0 for no change, 1 after an avatar update, 2 after a nickname
	 * change, 4 after a phone change, 5 after sign-out, or any type that a child page returns.
	 */
	int resultCode;
	
	@Override
	public void start() {
		configPort = new SrecProfileConfigPort(activity);
		activity.setContentView(configPort);
		
		// 获取帐户信息
		HashMap<String, Object> ai = UserManager.getInstance(activity).getUserInfo();
		
		// 返回
		configPort.back.setOnClickListener(this);
		
		// 自定义头像
		int avatarSize = ScreenUtils.dpToPx(52);
		configPort.avatar.getLayoutParams().width = avatarSize;
		configPort.avatar.getLayoutParams().height = avatarSize;
		configPort.avatar.setRound(ScreenUtils.dpToPx(26));
		int iconDef = R.getBitmapRes(activity, "srec_default_user_icon");
		configPort.avatar.execute((String) ai.get("avatar"), iconDef);
		configPort.avatar.setOnClickListener(this);
		
		// 修改昵称
		configPort.nickname.setText((String) ai.get("nickname"));
		configPort.saveNicknameButton.setOnClickListener(this);
		
		configPort.passwordEntry.setOnClickListener(this);
		
		// 绑定手机号
		String phone = (String) ai.get("phone");
		// An empty or missing phone shows the plain bind label; otherwise the number is formatted
		// into srec_bine_phone_x.
		boolean bindedPhone = !TextUtils.isEmpty(phone);
		if (bindedPhone) {
			int resId = R.getStringRes(activity, "srec_bine_phone_x");
			String text = activity.getString(resId, phone);
			configPort.bindPhone.setText(text);
		} else {
			int resId = R.getStringRes(activity, "srec_bine_phone"); 
			configPort.bindPhone.setText(resId);
		}
		configPort.bindPhone.setOnClickListener(this);
		
		// 清晰度设置
		configPort.qualityEntry.setOnClickListener(this);
		
		// 高级设置
		int bitrate = UserManager.getInstance(activity).getVideoBitrate();
		if (bitrate == 1572864) {
			int resId = R.getStringRes(activity, "srec_hd"); 
			configPort.qualityText.setText(resId);
		} else if (bitrate == 614400) {
			int resId = R.getStringRes(activity, "srec_sd"); 
			configPort.qualityText.setText(resId);
		} else if (bitrate == 307200) {
			int resId = R.getStringRes(activity, "srec_fluent"); 
			configPort.qualityText.setText(resId);
		} else {
			int resId = R.getStringRes(activity, "srec_default"); 
			configPort.qualityText.setText(resId);
		}
		configPort.signOut.setOnClickListener(this);
		
		// 拍照；
		configPort.avatarOptions.setOnClickListener(this);
		configPort.takePhoto.setOnClickListener(this);
		configPort.pickPhoto.setOnClickListener(this);
		configPort.avatarCancel.setOnClickListener(this);
		
		// 清晰度选项；
		configPort.qualityOptions.setOnClickListener(this);
		configPort.qualityHd.setOnClickListener(this);
		configPort.qualitySd.setOnClickListener(this);
		
		configPort.qualityFluent.setOnClickListener(this);
		configPort.qualityDefault.setOnClickListener(this);
		configPort.qualityCancel.setOnClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	void updateFromResult(HashMap<String, Object> res) {
		// The password page ends with "signout": a changed or newly set password signs out here.
		if (res != null && "true".equals(String.valueOf(res.get("signout")))) {
			signOut();
			return;
		}
		// A result without "type" leaves resultCode and the labels as they are.
		if (res == null || !res.containsKey("type")) {
			return;
		}
		
		// 数据
		resultCode = (Integer) res.get("type");
		if (resultCode == 4) {
			// 更换了手机号，刷新显示
			HashMap<String, Object> ai = UserManager.getInstance(activity).getUserInfo();
			String phone = (String) ai.get("phone");
			boolean bindedPhone = !TextUtils.isEmpty(phone);
			if (bindedPhone) {
				int resId = R.getStringRes(activity, "srec_bine_phone_x");
				String text = activity.getString(resId, phone);
				configPort.bindPhone.setText(text);
			} else {
				int resId = R.getStringRes(activity, "srec_bine_phone"); 
				configPort.bindPhone.setText(resId);
			}
		}
	}
	
	private void saveNickname() {
		// 取出原有的昵称
		HashMap<String, Object> ai = UserManager.getInstance(activity).getUserInfo();
		// Stays null when there is no user info, so any non-empty new name counts as a change.
		String old = null;
 		if (ai != null) {
 			old = (String) ai.get("nickname");
 		}
		
		String newName = configPort.nickname.getText().toString().trim();
		if (TextUtils.isEmpty(newName)) {
			// 不用判空，一旦为空直接恢复成旧的即可
			if (!TextUtils.isEmpty(old)) {
				configPort.nickname.setText(old);
			}
			
			return;
		}
		
		// 如果新昵称和原有昵称一样，也直接返回
		if (newName.equals(old)) {
			return;
		}
		
		// 要修改户的昵称的长度必须 大于2个字符 或 大于3个单词
		int wordLength = R.getTextLengthInWord(newName);
		if (wordLength < 3) {
			int resId = R.getStringRes(activity, "srec_len_of_nick_must_longer_than_2_char_or_3_word");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 要修改户的昵称的长度必须 小于7个字符 或 小于14个单词
		if (wordLength > 14) {
			int resId = R.getStringRes(activity, "srec_len_of_nick_must_less_than_7_char_or_14_word");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 修改昵称
		Dialog dialog = ScreenUtils.createLoadingDialog(activity);
		dialog.show();
		TaskDialogCallback callback = new NicknameSaveCallback(this, activity);
		callback.setDialog(dialog);
		MilaLiaApi.updateNickname(newName, callback);
	}
	
	/** 启动短信验证 */
	private void startSmsVerification() {
		// Any throwable from building the page or its listeners, such as the
		// ClassNotFoundException that PhoneVerifyListener may throw, is logged and turned into the
		// srec_can_not_find_smssdk toast.
		try {
			SmsSdkBridge.RegisterPage registerPage = new SmsSdkBridge.RegisterPage();
			registerPage.setVerifyCallback(new PhoneVerifyListener(this));
			registerPage.setResultHandler(new PhoneCountryPickListener(this));
			registerPage.show(activity);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int resId = R.getStringRes(activity, "srec_can_not_find_smssdk");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void signOut() {
		// 检测是否无密码帐号
		if (UserManager.getInstance(activity).getPassword().isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			int resId = R.getStringRes(activity, "srec_password_is_needed");
			builder.setMessage(resId);
			resId = R.getStringRes(activity, "srec_yes");
			builder.setPositiveButton(resId,
					new SignOutConfirmListener(this));
			builder.setCancelable(false);
			builder.show();
		} else {
			// 直接退出
			MilaLiaApi.setDebugEnabled(false);
			
			// Clearing failures are logged but do not stop the sign-out; resultCode 5 and finish
			// still follow, and a null listener array is skipped.
			try {
				// 清除帐户相关数据
				UserManager.getInstance(activity).clearAccount();
				
				// 清除其它数据
				SdkConfig sdkConfig = new SdkConfig(activity);
				SdkConfig.DataListener[] ls = sdkConfig.getDataListeners();
				if (ls != null) {
					for (SdkConfig.DataListener l : ls) {
						l.clear();
					}
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			
			// 设置结果，然后结束
			resultCode = 5;
			page.finish();
		}
	}
	
	@Override
	public void release() {
		// Example: after a nickname change resultCode is 2, so the result is changed true, signout
		// false; after sign-out, 5 gives signout true; with 0, no result is set at all.
		if (resultCode != 0) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("changed", true);
			res.put("signout", resultCode == 5);
			page.setResult(res);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 1 means the crop page produced an image, whose String obj is passed to
		// uploadAvatar, and AvatarUploadCallback then chains the profile update. Any other arg1
		// shows the capture-failed toast.
		if (msg.arg1 == 1) {
			// 更新头像
			Dialog dialog = ScreenUtils.createLoadingDialog(activity);
			dialog.show();
			MilaLiaApi.uploadAvatar((String) msg.obj, 
					new AvatarUploadCallback(this, activity, dialog));
		} else {
			int resId = R.getStringRes(activity, "srec_take_pic_failed");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// 隐藏选项
		configPort.avatarOptions.setVisibility(View.GONE);
		configPort.qualityOptions.setVisibility(View.GONE);
		
		if (v.equals(configPort.back)) {
			// 取消
			page.finish();
		} else if (v.equals(configPort.avatar)) {
			// 头像设置
			configPort.avatarOptions.setVisibility(View.VISIBLE);
		} else if (v.equals(configPort.saveNicknameButton)) {
			// 修改昵称
			saveNickname();
		} else if (v.equals(configPort.passwordEntry)) {
			// The page opened here reports back to updateFromResult through ProfileResultActivity.
			ThemedPage p = new ThemedPage();
			p.setBackground(page.getBackground());
			p.showForResult(activity, null, new ProfileResultActivity(this));
		} else if (v.equals(configPort.bindPhone)) {
			// 绑定、解绑手机号
			startSmsVerification();
		} else if (v.equals(configPort.qualityEntry)) {
			// 清晰度选项
			configPort.qualityOptions.setVisibility(View.VISIBLE);
		} else if (v.equals(configPort.signOut)) {
			// 注销
			signOut();
		} else if (v.equals(configPort.takePhoto)) {
			// 拍照
			PhotoCropPage cropPage = new PhotoCropPage();
			// Both capture and pick crop to 180 by 180 and report to handleMessage, since this
			// page is the callback.
			cropPage.setOutputSize(180, 180);
			cropPage.setCallback(this);
			cropPage.startCapture(v.getContext());
		} else if (v.equals(configPort.pickPhoto)) {
			// 从相册选取
			PhotoCropPage cropPage = new PhotoCropPage();
			cropPage.setOutputSize(180, 180);
			cropPage.setCallback(this);
			cropPage.startPick(v.getContext());
		} else if (v.equals(configPort.qualityHd)) {
			// 高清
			TextView tv = (TextView) v;
			// Each quality button shows its own text as the label and stores its bitrate; the
			// default button stores UserManager's default bitrate instead of a fixed value.
			configPort.qualityText.setText(tv.getText());
			UserManager.getInstance(activity).setVideoBitrate(1572864);
		} else if (v.equals(configPort.qualitySd)) {
			// 标清
			TextView tv = (TextView) v;
			configPort.qualityText.setText(tv.getText());
			UserManager.getInstance(activity).setVideoBitrate(614400);
		} else if (v.equals(configPort.qualityFluent)) {
			// 流畅
			TextView tv = (TextView) v;
			configPort.qualityText.setText(tv.getText());
			UserManager.getInstance(activity).setVideoBitrate(307200);
		} else if (v.equals(configPort.qualityDefault)) {
			// 默认
			TextView tv = (TextView) v;
			configPort.qualityText.setText(tv.getText());
			int bitrate = UserManager.getInstance(activity).getDefaultVideoBitrate();
			UserManager.getInstance(activity).setVideoBitrate(bitrate);
		}
	}

}
