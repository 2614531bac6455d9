/*
 * Plays an online video by id. `onCreate` finishes any earlier instance and loads the video
 * details behind a loading dialog. `VideoDetailCallback` then builds the player, fills four stream
 * slots from the details and calls `checkNetwork`. Playback starts directly unless the network
 * type starts with 2G, 3G or 4G and the debug flag is off; in that case `WifiWarningListener` asks
 * first. A static `instance` keeps at most one of these pages open, and pause and resume are
 * forwarded to the player.
 */
package cn.milalia.gui.localvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.layouts.land.SrecOnlineVideoPlayerLand;
import cn.milalia.gui.page.BasePage;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 视频播放页面 */
public class VideoPlayerActivity extends BasePage {
	/**
	 * Null until the details arrive, so the lifecycle methods check it before use.
	 */
	SrecOnlineVideoPlayerLand player;
	/**
	 * Package-private so VideoDetailCallback can store the reply.
	 */
	HashMap<String, Object> videoInfo;
	private BitmapDrawable background;
	private String videoId;
	private Dialog loadingDialog;

	private void loadVideoDetail() {
		loadingDialog = ScreenUtils.createLoadingDialog(activity);
		loadingDialog.show();
		TaskDialogCallback callback = new VideoDetailCallback(this, activity);
		callback.setDialog(loadingDialog);
		callback.setErrorKey("srec_operation_failed");
		MilaLiaApi.getVideoDetails(videoId, callback);
	}

	/** Hands the player the stream slots of videoInfo. */
	final void prepareUris() {
		// 准备视频源
		Uri[] uris = new Uri[4];
		int[] statuses = new int[4];
		player.setUris(uris);
		player.setStatuses(statuses);
		prepareUris(videoInfo, uris, statuses);
	}

	/**
	 * Fills the caller's arrays in place. Slots with no usable source keep null and status 0.
	 */
	public static void prepareUris(HashMap<String, Object> videoInfo, Uri[] uris, int[] statuses) {
		String mp4 = (String) videoInfo.get("mp4");
		if (mp4 != null && !TextUtils.isEmpty(mp4.trim())) {
			// Strips a stream-number suffix, e.g. "a_2.mp4" loses its last six characters "_2.mp4"
			// and becomes "a.mp4".
			if (mp4.endsWith("_1.mp4") || mp4.endsWith("_2.mp4") || mp4.endsWith("_3.mp4")) {
				// 去掉流序号后缀
				mp4 = mp4.substring(0, mp4.length() - 6) + ".mp4";
			}
			try {
				uris[3] = Uri.parse(mp4);
				// The top-level mp4 source is marked with status 1 whenever it parses.
				statuses[3] = 1;
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				uris[3] = null;
				statuses[3] = 0;
			}
		}

		ArrayList<HashMap<String, Object>> arrPlayUrls = (ArrayList<HashMap<String, Object>>) videoInfo
				.get("playurls");
		if (arrPlayUrls != null && arrPlayUrls.size() > 0) {
			for (HashMap<String, Object> playUrl : arrPlayUrls) {
				String fmt = (String) playUrl.get("format");
				// Entries in any format other than mp4 are skipped.
				if (!"mp4".equals(fmt)) {
					continue;
				}

				int type = (Integer) playUrl.get("type");
				String url = (String) playUrl.get("url");
				if (url == null || TextUtils.isEmpty(url.trim())) {
					url = null;
				}
				if (TextUtils.isEmpty(url)) {
					continue;
				}

				// A later entry of the same type overwrites an earlier one.
				switch (type) {
				case 1: {
					try {
						uris[0] = Uri.parse(url);
						statuses[0] = (Integer) playUrl.get("status");
						// A status other than 1 is kept, but the URI is cleared so the slot cannot
						// be played.
						if (statuses[0] != 1) {
							uris[0] = null;
						}
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
						statuses[0] = 0;
						uris[0] = null;
					}
				} break;
				case 2: {
					try {
						uris[1] = Uri.parse(url);
						statuses[1] = (Integer) playUrl.get("status");
						if (statuses[1] != 1) {
							uris[1] = null;
						}
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
						statuses[1] = 0;
						uris[1] = null;
					}
				} break;
				default: {
					try {
						uris[2] = Uri.parse(url);
						statuses[2] = (Integer) playUrl.get("status");
						if (statuses[2] != 1) {
							uris[2] = null;
						}
					} catch (Throwable t) {
						MilaLiaLog.getLogger().w(t);
						statuses[2] = 0;
						uris[2] = null;
					}
				} break;
				}
			}
		}
	}

	/**
	 * Replaces the content view with the player, which exists only from this point.
	 */
	final void initPlayer() {
		player = new SrecOnlineVideoPlayerLand(activity);
		activity.setContentView(player);
		player.setVideoId(videoId);
	}

	final void checkNetwork() {
		String networkType = DeviceHelper.getInstance(activity).getNetworkType();
		// With no network the user only sees a toast, and playback does not start.
		if (networkType == null || "none".equals(networkType)) {
			int networkDisconnected = R.getStringRes(activity, "srec_network_disconnected");
			Toast.makeText(activity, networkDisconnected, Toast.LENGTH_SHORT).show();
		} else {
			// Starts at once for types such as "wifi"; a type starting with 2G, 3G or 4G needs
			// confirmation unless the debug flag is set.
			if (MilaLiaApi.isDebugEnabled() || (!networkType.startsWith("4G")
					&& !networkType.startsWith("3G") && !networkType.startsWith("2G"))) {
				startPlayback();
			} else {
				WifiWarningListener listener = new WifiWarningListener(this);
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				int tipId = R.getStringRes(activity, "srec_you_are_not_in_wifi_envi");
				b.setMessage(tipId);

				int yesId = R.getStringRes(activity, "srec_yes");
				b.setPositiveButton(yesId, listener);

				int cancelId = R.getStringRes(activity, "srec_cancel");
				b.setNegativeButton(cancelId, listener);

				b.show();
			}
		}
	}

	/**
	 * Also reports the play of this id to the server.
	 */
	final void startPlayback() {
		player.start();
		MilaLiaApi.onVideoPlaying(videoId, null);
	}

	public void setBackground(BitmapDrawable bg) {
		background = bg;
	}

	public void setVideoId(String vid) {
		videoId = vid;
	}

	@Override
	public void onCreate() {
		// A new player page closes the previous one, so at most one is open.
		if (instance != null) {
			instance.finish();
		}
		instance = this;

		super.onCreate();
		loadVideoDetail();
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if no newer page has replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onPause() {
		// Pauses first, then stops if the player still reports playing.
		if (player != null) {
			player.pause();
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	@Override
	public void onResume() {
		if (player != null) {
			player.resume();
		}
	}

	@Override
	public void setActivity(Activity a) {
		super.setActivity(a);
		// Keeps the soft keyboard hidden and pans the window rather than resizing it.
		a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private static VideoPlayerActivity instance;

}
