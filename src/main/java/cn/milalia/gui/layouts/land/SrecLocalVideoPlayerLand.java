/*
 * Stacks the landscape player in one FrameLayout: the video, a cover that catches taps, a spinner
 * and the controller, drawn in that order so the controller is on top. While the view is attached
 * to a window, a self-repeating message keeps the controller's seek bar at the playing position.
 * Dragging pauses those updates, and releasing the thumb seeks the video and clears completed.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import cn.milalia.gui.page.ScreenUtils;

/**
 * 横屏本地视频播放/编辑页：视频之上依次为封面层（点击唤出控制层）、加载圈和控制层。
 * 控制层的进度条每 500ms 跟随播放位置，拖动时除外。
 */
public class SrecLocalVideoPlayerLand extends FrameLayout implements SeekBar.OnSeekBarChangeListener,
		Handler.Callback {
	public LocalVideoPlayer player;
	/** Shown while the controller is hidden; a tap on it brings the controller back */
	public View coverView;
	public View loadingView;
	public LocalVideoController controller;
	/** The user is dragging the progress bar */
	public boolean dragging;
	/** Playback reached the end */
	public boolean completed;
	private Handler handler;

	public SrecLocalVideoPlayerLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecLocalVideoPlayerLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecLocalVideoPlayerLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(0xFF000000);
		// The handler is created during construction, so onAttachedToWindow always has it.
		handler = new Handler(this);
		player = new LocalVideoPlayer(context, this);
		addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		coverView = new View(context);
		addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = new ProgressBar(context);
		int size = ScreenUtils.dpToPx(40);
		addView(loadingView, new LayoutParams(size, size, Gravity.CENTER));
		controller = new LocalVideoController(context);
		// INVISIBLE rather than GONE keeps the controller laid out while it is hidden.
		controller.setVisibility(View.INVISIBLE);
		controller.seekBar.setOnSeekBarChangeListener(this);
		addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the 500ms loop; each handled message sends the next.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing message 1 ends the loop, so it does not keep running for a detached view.
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	/** Message 1 moves the progress bar to the playing position, every 500 ms. */
	@Override
	public boolean handleMessage(Message msg) {
		if (!dragging) {
			// Max and progress both come from the player in the same unit, so a duration of 60000
			// at position 15000 puts the thumb a quarter of the way along.
			controller.seekBar.setMax(player.getDuration());
			controller.seekBar.setProgress(player.getCurrentPosition());
		}
		handler.sendEmptyMessageDelayed(1, 500);
		return true;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		dragging = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The thumb's progress is already a position in the player's unit, since max was set to
		// the duration.
		player.seekTo(seekBar.getProgress());
		completed = false;
		dragging = false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
}
