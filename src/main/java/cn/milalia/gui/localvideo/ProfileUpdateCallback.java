/*
 * Handles the own-profile server reply by copying selected fields into the cached user map, saving
 * it through `UserManager`, and rebinding the owner page so the new values appear.
 */
package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;

import java.util.HashMap;

class ProfileUpdateCallback extends TaskDialogCallback {
	final MyProfileActivity owner;

	ProfileUpdateCallback(MyProfileActivity owner, Context activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object result) {
		HashMap<String, Object> userInf = UserManager.getInstance(owner.activity).getUserInfo();
		HashMap<String, Object> userInfo = (HashMap<String, Object>) result;
		// Server keys are renamed to cache keys: followingnum to following, followernum to
		// followers, videonum to videos. A key absent from the reply is stored as null. The
		// nickname is not copied.
		userInf.put("phone", userInfo.get("phone"));
		userInf.put("following", userInfo.get("followingnum"));
		userInf.put("followers", userInfo.get("followernum"));
		userInf.put("videos", userInfo.get("videonum"));
		userInf.put("avatar", userInfo.get("avatar"));
		UserManager.getInstance(owner.activity).saveUserInfo(userInf);
		// bindProfile re-reads the cache just saved.
		owner.bindProfile();
	}

}
