/*
 * Plays an online video full screen in landscape under a translucent top bar with back, title and
 * like. The page hands in the video id, the candidate URIs and a status array of matching length,
 * then the details map through setPlayInfo, and then calls start. Later it calls pause and resume
 * in step with its own lifecycle: position carries the spot between them, and started keeps resume
 * from acting before any source was chosen. Back closes the hosting MobUIShell page, and Like
 * sends the like and raises the shown count locally.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.MobUIShell;
import com.mob.tools.utils.R;

import java.util.HashMap;

/** 横屏在线视频播放器：全屏视频，顶部为返回、标题和点赞 */
public class SrecOnlineVideoPlayerLand extends FrameLayout implements View.OnClickListener {
	private VideoView videoView;
	private View backButton;
	private TextView titleText;
	private TextView likeButton;
	private String videoId;
	private Uri[] uris;
	/**
	 * Read index by index alongside uris; only a status of 1 lets start use the URI at the same
	 * index.
	 */
	private int[] statuses;
	/**
	 * Count shown on the like button: setPlayInfo sets it and each like adds one locally.
	 */
	private int likes;
	/**
	 * Becomes true only when start finds a source, so resume does nothing after a failed or
	 * missing start.
	 */
	private boolean started;
	/** Where a pause left off, to go on from on resume */
	private int position;

	public SrecOnlineVideoPlayerLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecOnlineVideoPlayerLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecOnlineVideoPlayerLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(0xFF000000);
		videoView = new VideoView(context);
		// The media controller gives the standard play, pause and seek bar over the video.
		videoView.setMediaController(new MediaController(context));
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		backButton = LandViews.button(context, "srec_back");
		backButton.setOnClickListener(this);
		likeButton = LandViews.button(context, null);
		likeButton.setOnClickListener(this);
		LinearLayout bar = LandViews.titleBar(context, backButton, null, likeButton);
		// The bar holds the back button, the title, then the like button.
		titleText = (TextView) bar.getChildAt(1);
		// Half-transparent black lets the video show through under the bar.
		bar.setBackgroundColor(0x99000000);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44), Gravity.TOP));
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/** The arrays are kept, not copied: the page fills them after this call. */
	public void setUris(Uri[] uris) {
		this.uris = uris;
	}

	public void setStatuses(int[] statuses) {
		this.statuses = statuses;
	}

	/** Shows the title and like count of the video details; Like is off for a video already liked. */
	public void setPlayInfo(HashMap<String, Object> details) {
		titleText.setText((String) details.get("title"));
		Object count = details.get("likes");
		// A missing count, or one stored as any type other than Integer, shows as 0.
		likes = count instanceof Integer ? (Integer) count : 0;
		likeButton.setText(getContext().getString(R.getStringRes(getContext(), "srec_like_x"), likes));
		// Both Boolean.TRUE and the string "true" print as "true" and turn Like off; a missing
		// value prints as "null" and leaves it on.
		likeButton.setEnabled(!"true".equals(String.valueOf(details.get("liked"))));
	}

	/** Plays the first usable source: the type 1, type 2 and other streams, then the mp4. */
	public void start() {
		// Takes the lowest index whose URI is set and whose status is 1, so statuses must be at
		// least as long as uris. For example, uris {null, u1, u2} with statuses {1, 0, 1} plays
		// u2.
		for (int i = 0; i < uris.length; i++) {
			if (uris[i] != null && statuses[i] == 1) {
				videoView.setVideoURI(uris[i]);
				videoView.start();
				started = true;
				return;
			}
		}
		// With no usable source there is only a toast, and started stays false.
		Toast.makeText(getContext(), R.getStringRes(getContext(), "srec_faile_to_play"), Toast.LENGTH_SHORT).show();
	}

	public void pause() {
		// Only a playing video updates position, so pausing a paused view keeps the spot saved
		// earlier.
		if (videoView.isPlaying()) {
			position = videoView.getCurrentPosition();
		}
		videoView.pause();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void stop() {
		videoView.stopPlayback();
	}

	/** Reopens the source, once started, and plays on from where the pause left off. */
	public void resume() {
		if (started) {
			// VideoView.resume reopens the source that was set; the seek then returns to the saved
			// spot before playback restarts.
			videoView.resume();
			videoView.seekTo(position);
			videoView.start();
		}
	}

	@Override
	public void onClick(View v) {
		// Back assumes the context is a MobUIShell and finishes its executor to close the page.
		if (v.equals(backButton)) {
			((MobUIShell) getContext()).getExecutor().finish();
		} else if (v.equals(likeButton)) {
			// One like per visit; the button then shows the new count.
			MilaLiaApi.likeVideo(videoId, null);
			// The count rises at once, whatever the request's outcome, and the button is disabled
			// so a second tap in this view cannot count twice.
			likes++;
			likeButton.setText(getContext().getString(R.getStringRes(getContext(), "srec_like_x"), likes));
			likeButton.setEnabled(false);
		}
	}
}
