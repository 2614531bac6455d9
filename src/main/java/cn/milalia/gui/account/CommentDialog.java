/*
 * onCreate builds a portrait page for a video, then requests its details. CommentDetailsCallback
 * hands them to showDetails, which fills the body, sets the like button and plays a ready stream.
 * The bar's buttons share onClick, and each starts a request whose callback comes back to onLiked
 * or onCommented. The details map stored by showDetails is read later by pickStream and
 * onCommented, so those need the details to have arrived. setVideoId, and setBackground if wanted,
 * must be called before the page is shown.
 */
package cn.milalia.gui.account;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.components.port.OnCloseListener;
import cn.milalia.gui.components.port.VideoDetailsAdapter;
import cn.milalia.gui.layouts.port.SimpleVideoViewPort;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyList;
import cn.milalia.gui.localvideo.VideoPlayerActivity;
import cn.milalia.gui.page.BasePage;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * The portrait page of an online video: the video playing on top, its details body (the video
 * row, the game's header with the download button, tabs popular / game info / comments) and a bar
 * to like, report and comment. The result is {"changed": "true"} once a like or a comment changed
 * the video.
 */
public class CommentDialog extends BasePage implements View.OnClickListener, OnCloseListener {
	/**
	 * When null, onCreate leaves the window's own background.
	 */
	private BitmapDrawable background;
	private String videoId;
	private HashMap<String, Object> details;
	private SimpleVideoViewPort videoView;
	private SrecVideoDetailsPortBodyList body;
	TextView likeButton;
	TextView reportButton;
	private EditText commentInput;

	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	public BitmapDrawable getBackground() {
		return background;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (background != null) {
			activity.getWindow().setBackgroundDrawable(background);
		}
		// the comment bar stays above the keyboard
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFE9E9E9);

		videoView = new SimpleVideoViewPort(activity);
		videoView.setLooping(false);
		videoView.initViews();
		videoView.setPlayMode(1);
		videoView.setOnCloseListener(this);
		// The height is 9/16 of the screen width, using integer division: a 1080-pixel-wide screen
		// gives 607 pixels.
		root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				R.getScreenWidth(activity) * 9 / 16));

		body = new SrecVideoDetailsPortBodyList(activity);
		// Zero height with weight 1 lets the body take the space the video and the bar leave.
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFFFFFFFF);
		likeButton = addButton(bar, "srec_like_video");
		reportButton = addButton(bar, "srec_report");
		commentInput = new EditText(activity);
		commentInput.setHint(R.getStringRes(activity, "srec_write_a_comment"));
		commentInput.setSingleLine(true);
		commentInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
		bar.addView(commentInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// The send button is kept in no field; onClick treats any view that is neither likeButton
		// nor reportButton as send.
		addButton(bar, "srec_send");
		root.addView(bar);
		activity.setContentView(root);

		Dialog loading = ScreenUtils.createLoadingDialog(activity);
		loading.show();
		TaskDialogCallback callback = new CommentDetailsCallback(this, activity);
		// The loading dialog is handed to the callback, and nothing in this class dismisses it.
		callback.setDialog(loading);
		callback.setErrorKey("srec_operation_failed");
		// videoId must already be set. The reply reaches showDetails through
		// CommentDetailsCallback.
		MilaLiaApi.getVideoDetails(videoId, callback);
	}

	/** A blue text button, grey while disabled */
	private TextView addButton(LinearLayout bar, String name) {
		TextView button = new TextView(activity);
		button.setText(R.getStringRes(activity, name));
		// The first state set matches when enabled is absent, and the empty set matches every
		// other case. So a disabled button is grey and an enabled one is blue.
		button.setTextColor(new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}},
				new int[] {0xFFB0B0B0, 0xFF326FB2}));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
		int pd = ScreenUtils.dpToPx(12);
		button.setPadding(pd, pd, pd, pd);
		button.setOnClickListener(this);
		bar.addView(button);
		return button;
	}

	/** Shows the details of the video and plays it. */
	final void showDetails(HashMap<String, Object> details) {
		this.details = details;
		body.setData(details);
		body.showFloatView(ScreenUtils.dpToPx(VideoDetailsAdapter.VIDEO_ROW_HEIGHT));
		// The flag is compared as text, so Boolean true and the string "true" both disable the
		// button. A missing value becomes "null" and leaves it enabled.
		likeButton.setEnabled(!"true".equals(String.valueOf(details.get("liked"))));
		Uri stream = pickStream();
		if (stream == null) {
			Toast.makeText(activity, R.getStringRes(activity, "srec_faile_to_play"), Toast.LENGTH_SHORT).show();
		} else {
			videoView.setVideoUri(stream);
			videoView.start();
			// The play is reported only when a stream was found and started.
			MilaLiaApi.onVideoPlaying(videoId, null);
		}
	}

	/** The first ready stream of the slots VideoPlayerActivity fills, as its player picks it */
	private Uri pickStream() {
		// Example: uris {null, a, b, null} with statuses {0, 0, 1, 1} returns b, because a has
		// status 0.
		Uri[] uris = new Uri[4];
		int[] statuses = new int[4];
		VideoPlayerActivity.prepareUris(details, uris, statuses);
		for (int i = 0; i < uris.length; i++) {
			if (uris[i] != null && statuses[i] == 1) {
				return uris[i];
			}
		}
		return null;
	}

	/** A like came through: the new count (and liked) goes to the video row. */
	final void onLiked(HashMap<String, Object> likes) {
		// Changes the map from the like response in place before it is passed on.
		likes.put("liked", true);
		body.updateVideoInfo(likes);
		setChanged();
	}

	/** A comment came through: the count goes up and the comments load again. */
	final void onCommented() {
		// The input is cleared only after the server accepts the comment, so a failed send keeps
		// the text.
		commentInput.setText("");
		HashMap<String, Object> counts = new HashMap<String, Object>();
		// The count comes from the details loaded when the page opened: a stored 12 shows 13.
		counts.put("comments", (Integer) details.get("comments") + 1);
		body.updateVideoInfo(counts);
		body.refresh();
		setChanged();
	}

	private void setChanged() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		// a String: the video list reloads only on "true"
		res.put("changed", "true");
		setResult(res);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(likeButton)) {
			// Disabled before the request, so another tap cannot send a second like while one is
			// pending.
			likeButton.setEnabled(false);
			TaskDialogCallback callback = new VideoLikedCallback(this, activity);
			callback.setErrorKey("srec_operation_failed");
			MilaLiaApi.likeVideo(videoId, callback);
		} else if (v.equals(reportButton)) {
			// Disabled before the request, so the same report cannot be sent twice while one is
			// pending.
			reportButton.setEnabled(false);
			TaskDialogCallback callback = new VideoReportedCallback(this, activity);
			callback.setErrorKey("srec_operation_failed");
			MilaLiaApi.warnVideo(videoId, callback);
		} else {
			String text = commentInput.getText().toString().trim();
			// Blank or whitespace-only input sends nothing and leaves the keyboard open.
			if (text.length() > 0) {
				DeviceHelper.getInstance(activity).hideSoftInput(commentInput);
				Dialog loading = ScreenUtils.createLoadingDialog(activity);
				loading.show();
				TaskDialogCallback callback = new CommentSentCallback(this, activity);
				callback.setDialog(loading);
				callback.setErrorKey("srec_operation_failed");
				MilaLiaApi.commentVideo(videoId, text, callback);
			}
		}
	}

	@Override
	public void onClose(SimpleVideoViewPort sender) {
		finish();
	}

	@Override
	public void onPause() {
		videoView.pause();
	}

	@Override
	public void onDestroy() {
		// The player is released here; onPause only pauses it.
		videoView.release();
	}

}
