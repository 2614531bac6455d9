/*
 * Wraps VideoView for the landscape player page and reports the end of playback back to its owner.
 * The owner's controller must already exist by the time playback can finish. stop and release map
 * onto stopPlayback and suspend.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.mob.tools.utils.R;

/** 本地视频播放器：播完时标记 completed，并把播放按钮换成播放图标 */
public class LocalVideoPlayer extends VideoView implements MediaPlayer.OnCompletionListener {
	private final SrecLocalVideoPlayerLand owner;

	public LocalVideoPlayer(Context context, SrecLocalVideoPlayerLand owner) {
		super(context);
		this.owner = owner;
		setOnCompletionListener(this);
	}

	public void setVideoUri(Uri uri) {
		setVideoURI(uri);
	}

	public void stop() {
		stopPlayback();
	}

	/** Frees the media player, if stop has not already done so. */
	public void release() {
		suspend();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The owner clears completed again after a seek.
		owner.completed = true;
		owner.controller.playButton.setBackgroundResource(R.getBitmapRes(getContext(), "srec_play_video_icon"));
	}
}
