/*
 * Wraps one private SharedPreferences file as typed getters and setters. A missing string key
 * reads as "", never null, and every setter commits synchronously, so the value is stored when the
 * call returns. getInstance() builds a new wrapper on each call, and all wrappers share their
 * state through the preferences file, not through fields.
 */
package cn.milalia.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.tools.utils.Hashon;

import java.util.HashMap;

/**
 * What the SDK keeps on the device: its registration (duid, token), the signed-in user, the video
 * quality and the counter of local video ids.
 */
public class UserManager {
	private final SharedPreferences prefs;

	private UserManager(Context context) {
		prefs = context.getSharedPreferences("srec_user", Context.MODE_PRIVATE);
	}

	public static UserManager getInstance(Context context) {
		return new UserManager(context);
	}

	private String get(String key) {
		return prefs.getString(key, "");
	}

	private void set(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getDuid() {
		return get("duid");
	}

	public void setDuid(String duid) {
		set("duid", duid);
	}

	public String getToken() {
		return get("token");
	}

	public void setToken(String token) {
		set("token", token);
	}

	public String getAuthToken() {
		return get("authtoken");
	}

	public void setAuthToken(String authToken) {
		set("authtoken", authToken);
	}

	public String getUserId() {
		return get("userid");
	}

	public void setUserId(String userId) {
		set("userid", userId);
	}

	public String getNickname() {
		return get("nickname");
	}

	public void setNickname(String nickname) {
		set("nickname", nickname);
	}

	public String getPassword() {
		return get("password");
	}

	public void setPassword(String password) {
		set("password", password);
	}

	/** The signed-in user's profile; never null, and saved again with saveUserInfo. */
	public HashMap<String, Object> getUserInfo() {
		// The profile is one JSON string under "userinfo"; callers change the returned map and
		// write it back whole with saveUserInfo().
		return new Hashon().fromJson(get("userinfo"));
	}

	public void saveUserInfo(HashMap<String, Object> info) {
		set("userinfo", new Hashon().fromHashMap(info));
	}

	/** Signs out: the device's registration and the video quality stay. */
	public void clearAccount() {
		// All five removals go in one commit, so the account keys disappear together, while
		// "duid", "token", "bitrate" and "lastid" are kept.
		prefs.edit().remove("authtoken").remove("userid").remove("nickname").remove("password")
				.remove("userinfo").commit();
	}

	/** The bit rate of the next recordings; 0 while none was chosen. */
	public int getVideoBitrate() {
		return prefs.getInt("bitrate", 0);
	}

	public void setVideoBitrate(int bitrate) {
		prefs.edit().putInt("bitrate", bitrate).commit();
	}

	public int getDefaultVideoBitrate() {
		// 1024 * 1024 = 1,048,576; it is a fixed value and is never written to the preferences.
		return 1024 * 1024;
	}

	/** The id of a new local video, above every id handed out before. */
	public long nextId() {
		// Example: a stored 41 gives and stores 42; on first use 0 gives 1, so 0 is never handed
		// out, matching the id > 0 check in VideoInfo.loadAll().
		long id = prefs.getLong("lastid", 0) + 1;
		prefs.edit().putLong("lastid", id).commit();
		return id;
	}

}
