/*
 * Lays out the controls over a playing local video as four dark bars on a FrameLayout (top, left,
 * right and bottom), plus a hidden, centred upload progress box. The page uses the public view
 * fields to wire listeners and toggle visibility. setOnClickListener passes one listener to the
 * controller, the delete button and every share button, and the page tells them apart by tag.
 * Upload progress arrives through the VideoInfo listener methods, which post a message, so only
 * handleMessage touches progressText.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

/**
 * 本地视频播放器的控制层：顶部为返回、作者和删除，左侧为描述，右侧为分享按钮，底部为播放按钮和进度条，
 * 上传时居中显示进度。
 */
public class LocalVideoController extends FrameLayout implements VideoInfo.OnUpdateListener, Handler.Callback {
	public View headerLayout;
	public View backButton;
	public AsyncImageView avatarView;
	public TextView nicknameView;
	public View descriptionLayout;
	/** Read-only (input type 0) until the edit button is tapped */
	public EditText descriptionInput;
	public View editButton;
	public View shareLayout;
	/** One per share platform, each tagged with its SdkConfig.DataListener */
	public View[] shareButtons;
	public View footerLayout;
	public View playButton;
	/** The upload progress box; the controller stays up while it shows */
	public View dialogLayout;
	/**
	 * Package-private so SrecLocalVideoPlayerLand can attach its seek listener and move the thumb.
	 */
	SeekBar seekBar;
	private View deleteButton;
	private TextView progressText;

	public LocalVideoController(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// One 8dp gap serves as the padding and the margins across all the bars.
		int gap = ScreenUtils.dpToPx(8);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundColor(0x99000000);
		header.setPadding(gap, gap, gap, gap);
		headerLayout = header;
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56), Gravity.TOP));
		backButton = LandViews.button(context, "srec_back");
		// Back and delete are both 90dp wide and the nickname has weight 1, so the nickname takes
		// the rest of the 56dp header.
		header.addView(backButton, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90), LayoutParams.MATCH_PARENT));
		avatarView = new AsyncImageView(context);
		int size = ScreenUtils.dpToPx(40);
		// A radius of half the 40dp size draws the avatar as a circle.
		avatarView.setRound(size / 2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.leftMargin = gap;
		header.addView(avatarView, lp);
		nicknameView = LandViews.text(context, null, 15);
		lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.leftMargin = gap;
		header.addView(nicknameView, lp);
		deleteButton = LandViews.button(context, "srec_delete");
		// The tag is the string srec_delete, which sets this button apart from the share buttons,
		// whose tags are listeners.
		deleteButton.setTag("srec_delete");
		header.addView(deleteButton, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90), LayoutParams.MATCH_PARENT));

		LinearLayout description = new LinearLayout(context);
		description.setOrientation(LinearLayout.VERTICAL);
		description.setBackgroundColor(0x99000000);
		description.setPadding(gap, gap, gap, gap);
		descriptionLayout = description;
		addView(description, new LayoutParams(ScreenUtils.dpToPx(260), LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
		descriptionInput = new EditText(context);
		// Input type 0 keeps it read-only; it still shows up to three lines.
		descriptionInput.setInputType(InputType.TYPE_NULL);
		descriptionInput.setSingleLine(false);
		descriptionInput.setMaxLines(3);
		descriptionInput.setGravity(Gravity.TOP);
		descriptionInput.setTextColor(0xFFFFFFFF);
		descriptionInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
		descriptionInput.setBackgroundColor(0x33FFFFFF);
		description.addView(descriptionInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		editButton = LandViews.button(context, "srec_edit");
		lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(32));
		lp.topMargin = gap;
		lp.gravity = Gravity.RIGHT;
		description.addView(editButton, lp);

		LinearLayout share = new LinearLayout(context);
		share.setOrientation(LinearLayout.VERTICAL);
		share.setBackgroundColor(0x99000000);
		share.setPadding(gap, gap, gap, gap);
		shareLayout = share;
		addView(share, new LayoutParams(ScreenUtils.dpToPx(150), LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		share.addView(LandViews.text(context, "srec_share_to", 14));
		// One button per listener, in the order getDataListeners returns them. The array always
		// has the listeners' length, so it is empty rather than null when there are none.
		SdkConfig.DataListener[] listeners = new SdkConfig(context).getDataListeners();
		shareButtons = new View[listeners.length];
		// No platform (sharing not enabled): no share panel.
		if (listeners.length == 0) {
			share.setVisibility(View.GONE);
		}
		for (int i = 0; i < listeners.length; i++) {
			TextView button = LandViews.button(context, null);
			button.setText(listeners[i].getName());
			// The listener itself is the tag, so a click handler can read it back from the view
			// without an index.
			button.setTag(listeners[i]);
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(32));
			lp.topMargin = gap;
			share.addView(button, lp);
			shareButtons[i] = button;
		}

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER_VERTICAL);
		footer.setBackgroundColor(0x99000000);
		footer.setPadding(gap, 0, gap, 0);
		footerLayout = footer;
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48), Gravity.BOTTOM));
		// The play button is a bare View; its look comes from background images, such as the play
		// icon set when playback completes.
		playButton = new View(context);
		size = ScreenUtils.dpToPx(36);
		footer.addView(playButton, new LinearLayout.LayoutParams(size, size));
		seekBar = new SeekBar(context);
		lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.leftMargin = gap;
		footer.addView(seekBar, lp);

		// The upload box is a single text view on the dialog background, hidden until the first
		// uploading message.
		progressText = LandViews.text(context, null, 15);
		progressText.setGravity(Gravity.CENTER);
		progressText.setBackgroundResource(R.getBitmapRes(context, "srec_dialog_back"));
		progressText.setVisibility(View.GONE);
		dialogLayout = progressText;
		addView(progressText, new LayoutParams(ScreenUtils.dpToPx(200), ScreenUtils.dpToPx(80), Gravity.CENTER));
	}

	/** Also hands the listener to the share and delete buttons, which the page tells apart by tag. */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		// The back, edit and play buttons are not included and need listeners of their own.
		deleteButton.setOnClickListener(l);
		for (View button : shareButtons) {
			button.setOnClickListener(l);
		}
	}

	/** May come from an upload thread: the progress goes on to the UI thread. */
	@Override
	public void onUpdate(VideoInfo video) {
		// Only two ints are copied into the message, so handleMessage never reads the VideoInfo
		// itself.
		Message msg = new Message();
		msg.arg1 = video.getProgress();
		msg.arg2 = video.isCached() ? 1 : 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onRemove(VideoInfo video) {
		// An empty message has arg2 set to 0, so it hides the upload box.
		UIHandler.sendMessage(new Message(), this);
	}

	/** arg2 1: uploading, arg1 percent done; otherwise the upload is over. */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg2 == 1) {
			// For example, arg1 of 45 fills the srec_uploading_x format with 45%.
			progressText.setText(getContext().getString(R.getStringRes(getContext(), "srec_uploading_x"), msg.arg1 + "%"));
			progressText.setVisibility(View.VISIBLE);
		} else {
			progressText.setVisibility(View.GONE);
		}
		// Returning true marks the message as handled.
		return true;
	}
}
