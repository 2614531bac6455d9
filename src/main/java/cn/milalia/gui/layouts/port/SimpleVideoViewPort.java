/*
 * Wraps a VideoView with a centred play icon and a close button, and makes the whole frame a tap
 * toggle between playing and paused. Every method except setLooping uses views that initViews
 * creates, so initViews must run before any of them. The looping flag is applied only when the
 * player reports it is prepared. The play icon appears on pause and on completion and hides on
 * start, and the close button only forwards to the OnCloseListener.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.milalia.gui.components.port.OnCloseListener;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/**
 * 播放视频（本地文件或在线地址）的视图。视频按比例居中，点击画面暂停或继续，暂停时显示播放图标；
 * 全屏模式（1）另有关闭按钮。构造后先设置循环，再调用 initViews()
 */
public class SimpleVideoViewPort extends FrameLayout implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, View.OnClickListener {
	private VideoView videoView;
	private View playIcon;
	private View closeButton;
	/**
	 * Read in onPrepared, so a change only applies when a source is next prepared.
	 */
	private boolean looping;
	private Uri videoUri;
	private OnCloseListener closeListener;

	public SimpleVideoViewPort(Context context) {
		super(context);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void initViews() {
		Context context = getContext();
		setBackgroundColor(0xFF000000);
		// The frame's own click toggles playback; onClick tells it apart from the close button.
		setOnClickListener(this);

		videoView = new VideoView(context);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));

		playIcon = new View(context);
		playIcon.setBackgroundResource(R.getBitmapRes(context, "srec_play_video_icon"));
		playIcon.setVisibility(View.GONE);
		int size = ScreenUtils.dpToPx(60);
		addView(playIcon, new LayoutParams(size, size, Gravity.CENTER));

		TextView close = PortViews.text(context, "srec_close", 16, 0xFFFFFFFF);
		close.setBackgroundColor(0x66000000);
		int pd = ScreenUtils.dpToPx(12);
		close.setPadding(pd, pd, pd, pd);
		close.setVisibility(View.GONE);
		close.setOnClickListener(this);
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.TOP));
		closeButton = close;
	}

	/** Mode 1 is the full-screen page, which shows the close button */
	public void setPlayMode(int mode) {
		// Any mode other than 1 hides the close button.
		closeButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		videoView.setOnErrorListener(listener);
	}

	public void setVideoUri(Uri uri) {
		// The URI is kept for getVideoUri; onPrepared runs again for each new source and applies
		// looping.
		videoUri = uri;
		videoView.setVideoURI(uri);
	}

	public Uri getVideoUri() {
		return videoUri;
	}

	public void start() {
		playIcon.setVisibility(View.GONE);
		videoView.start();
	}

	public void pause() {
		videoView.pause();
		playIcon.setVisibility(View.VISIBLE);
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void release() {
		videoView.stopPlayback();
	}

	/** Fits the video into width x height, as after a rotation */
	public void resize(int width, int height) {
		// New params replace the old ones, keeping the video centred in the frame.
		videoView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Looping is set on the prepared MediaPlayer, so it is applied here each time a source
		// becomes ready.
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// A finished video that does not loop shows the icon, and the next tap calls start again.
		playIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Taps anywhere except the close button toggle playback based on the current state.
		if (v.equals(closeButton)) {
			if (closeListener != null) {
				closeListener.onClose(this);
			}
		} else if (isPlaying()) {
			pause();
		} else {
			start();
		}
	}
}
