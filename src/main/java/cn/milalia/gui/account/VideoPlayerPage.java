/*
 * Full-screen player for one video URI, which setVideoUri must supply before onCreate builds a
 * VideoViewPortWrapper, hooks the close and error listeners and starts playback. When the player
 * is prepared, the wrapper calls adjustOrientation to turn the screen to fit the video, and later
 * orientation changes resize the view. A playback error shows a single dialog that offers an
 * external player when some activity can view the URI as video/mp4, and the page finishes once
 * that dialog is answered.
 */
package cn.milalia.gui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;

import cn.milalia.gui.components.port.OnCloseListener;
import cn.milalia.gui.layouts.port.SimpleVideoViewPort;
import cn.milalia.gui.page.BasePage;

import com.mob.tools.utils.R;

import java.util.List;

/** 视频播放页面 */
public class VideoPlayerPage extends BasePage
implements MediaPlayer.OnErrorListener, OnCloseListener {
	/**
	 * Set once the first error dialog is shown, so later errors add no further dialogs.
	 */
	private boolean errorShown;
	private Uri videoUri;
	private SimpleVideoViewPort videoView;
	/**
	 * Orientation last seen, either read in adjustOrientation or taken from a configuration
	 * change; it is used to skip resizing when the orientation has not changed.
	 */
	private int lastOrientation;
	
	/** 根据视频尺寸，设置屏幕方向 */
	public void adjustOrientation(MediaPlayer mediaPlayer) {
		int[] videoSize = new int[2];
		videoSize[0] = mediaPlayer.getVideoWidth();
		videoSize[1] = mediaPlayer.getVideoHeight();
		
		// Example: in portrait, a 1280x720 video asks for landscape; in landscape, a 720x1280
		// video asks for portrait; a square video, or one that already fits, leaves the
		// orientation unchanged.
		lastOrientation = getOrientation();
		if (lastOrientation == Configuration.ORIENTATION_PORTRAIT &&
				videoSize[0] > videoSize[1]) {
			requestLandscapeOrientation();
		} else if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE &&
				videoSize[0] < videoSize[1]) {
			requestPortraitOrientation();
		}
	}
	
	public void setVideoUri(Uri videoUri) {
		this.videoUri = videoUri;
	}
	
	@Override
	public void onClose(SimpleVideoViewPort sender) {
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes the video view only when the orientation differs from the last one recorded, in
		// adjustOrientation or here.
		if (lastOrientation != newConfig.orientation) {
			lastOrientation = newConfig.orientation;
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			videoView.resize(dm.widthPixels, dm.heightPixels);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		videoView = new VideoViewPortWrapper(this, activity);
		videoView.setLooping(false);
		videoView.initViews();
		videoView.setOnCloseListener(this);
		videoView.setOnErrorListener(this);
		activity.setContentView(videoView);
		// The URI must already be set through setVideoUri, because it is read only here.
		videoView.setVideoUri(videoUri);
		videoView.setPlayMode(1);
		videoView.start();
	}
	
	@Override
	public void onDestroy() {
		videoView.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!errorShown) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(videoView.getVideoUri(), "video/mp4");
			List<ResolveInfo> raList = activity.getPackageManager().
				queryIntentActivities(it, PackageManager.GET_ACTIVITIES);
			// A non-empty list means some installed activity can view this URI as video/mp4, so
			// the user is offered that instead of a bare error.
			if (raList != null && raList.size() > 0) {
				// 建议用外部播放
				OpenExternalPlayerListener l = new OpenExternalPlayerListener(this, it);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				int resId = R.getStringRes(activity, "srec_faile_to_play_try_skip_out");
				builder.setMessage(resId);
				resId = R.getStringRes(activity, "srec_yes");
				builder.setPositiveButton(resId, l);
				resId = R.getStringRes(activity, "srec_cancel");
				builder.setNegativeButton(resId, l);
				builder.setCancelable(false);
				builder.show();
			} else {
				// 提示失败
				ErrorDismissListener l = new ErrorDismissListener(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				int resId = R.getStringRes(activity, "srec_faile_to_play");
				builder.setMessage(resId);
				resId = R.getStringRes(activity, "srec_ok");
				builder.setPositiveButton(resId, l);
				builder.setCancelable(false);
				builder.show();
			}
			
			errorShown = true;
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
	
	@Override
	public void onPause() {
		// Pauses only while playing; the player itself is released in onDestroy.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		super.onPause();
	}
	
}
