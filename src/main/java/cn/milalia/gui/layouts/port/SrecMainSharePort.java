/*
 * Builds the portrait share page in code: a vertical column holds the title bar, a black cover
 * with a play icon, a duration and size line, a title input, the upload bar and a row of two
 * buttons, and a loading view lies over all of it. The public fields are the only handles to these
 * views, so texts, the title and listeners are reached through them once the constructor returns.
 * Every constructor runs the same build, so the fields are set whichever constructor is called.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;

/** 竖屏分享页面：封面、时长、大小、标题、上传进度，以及发布与分享按钮 */
public class SrecMainSharePort extends RelativeLayout {
	public View backButton;
	public AsyncImageView avatar;
	public View cover;
	public TextView duration;
	public TextView size;
	public EditText title;
	public UploadBar uploadLayout;
	public View publishButton;
	public View shareButton;
	public LoadingView loadingView;

	public SrecMainSharePort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecMainSharePort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecMainSharePort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Everything below the title bar keeps 10dp from the sides, so the upload bar is the screen
	 * width less 20dp, as the page sizes its progress.
	 */
	private void initViews(Context context) {
		setBackgroundColor(0xFFF0F0F0);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// The column fills the RelativeLayout, so the loading view, added to the RelativeLayout
		// after it, is drawn over it.
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int margin = ScreenUtils.dpToPx(10);

		backButton = PortViews.back(context);
		// The title bar is typed as a RelativeLayout, which lets the avatar below use the
		// ALIGN_PARENT_RIGHT and CENTER_VERTICAL rules inside it.
		RelativeLayout bar = PortViews.titleBar(context, "srec_share_video", backButton);
		column.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48)));
		avatar = new AsyncImageView(context);
		// A 16dp radius is half of the 32dp side, so the avatar is drawn as a circle.
		avatar.setRound(ScreenUtils.dpToPx(16));
		int avatarSize = ScreenUtils.dpToPx(32);
		LayoutParams rlp = new LayoutParams(avatarSize, avatarSize);
		rlp.addRule(ALIGN_PARENT_RIGHT);
		rlp.addRule(CENTER_VERTICAL);
		rlp.rightMargin = ScreenUtils.dpToPx(14);
		bar.addView(avatar, rlp);

		// The play icon only marks the cover as playable; taps go through it to the cover.
		RelativeLayout coverLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(190));
		llp.leftMargin = llp.rightMargin = llp.topMargin = margin;
		column.addView(coverLayout, llp);
		cover = new View(context);
		cover.setBackgroundColor(0xFF000000);
		coverLayout.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View play = new View(context);
		play.setBackgroundResource(R.getBitmapRes(context, "srec_play_video_icon"));
		int iconSize = ScreenUtils.dpToPx(48);
		rlp = new LayoutParams(iconSize, iconSize);
		rlp.addRule(CENTER_IN_PARENT);
		coverLayout.addView(play, rlp);

		LinearLayout info = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = llp.rightMargin = llp.topMargin = margin;
		column.addView(info, llp);
		// Both texts start with no text and wait to be filled; size follows duration in the same
		// horizontal row, 14dp to its right.
		duration = PortViews.text(context, null, 13, 0xFF919191);
		info.addView(duration);
		size = PortViews.text(context, null, 13, 0xFF919191);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = ScreenUtils.dpToPx(14);
		info.addView(size, llp);

		title = PortViews.input(context, "srec_video_title_hint", false);
		// The title is multi-line up to three lines inside a fixed 84dp box, and top-left gravity
		// starts the text at the top of the box instead of centring it.
		title.setSingleLine(false);
		title.setMaxLines(3);
		title.setGravity(Gravity.TOP | Gravity.LEFT);
		title.setPadding(margin, margin, margin, margin);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(84));
		llp.leftMargin = llp.rightMargin = llp.topMargin = margin;
		column.addView(title, llp);

		uploadLayout = new UploadBar(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = llp.rightMargin = llp.topMargin = margin;
		column.addView(uploadLayout, llp);

		LinearLayout buttons = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(44));
		llp.leftMargin = llp.rightMargin = llp.topMargin = margin;
		column.addView(buttons, llp);
		publishButton = PortViews.button(context, "srec_publish");
		// Width 0 and weight 1 on both buttons split what is left after the share button's 10dp
		// margin, so on a 360dp-wide screen the 340dp row gives each button 165dp.
		llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		buttons.addView(publishButton, llp);
		shareButton = PortViews.button(context, "srec_share");
		llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		llp.leftMargin = margin;
		buttons.addView(shareButton, llp);

		// It is added last, so it covers the whole column; this file never changes its visibility.
		loadingView = new LoadingView(context);
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
