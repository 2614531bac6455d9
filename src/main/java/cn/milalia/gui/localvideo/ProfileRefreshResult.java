package cn.milalia.gui.localvideo;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

/**
 * Receives the result of the page opened from the own-profile local-video entry, and rebuilds that
 * profile page when the result asks for it.
 */
class ProfileRefreshResult extends FakeActivity {
	final MyProfileActivity owner;

	ProfileRefreshResult(MyProfileActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(HashMap<String, Object> data) {
		// String.valueOf matches both Boolean true and the string "true"; a null map or missing
		// key does nothing.
		if (data != null && "true".equals(String.valueOf(data.get("refresh")))) {
			owner.bindProfile();
			owner.initVideoList();
			owner.fetchProfile();
			owner.videoAdapter.reload();
		}
	}

}
