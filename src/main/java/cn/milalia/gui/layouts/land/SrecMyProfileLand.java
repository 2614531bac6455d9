/*
 * Builds the landscape profile screen as a row: a 220dp side column and a PagerView of videos that
 * fills the rest. The column stacks a back button, a 120dp head area and a local-video area. The
 * head and the local area are each a FrameLayout whose children overlap, and the page switches
 * between them by visibility. In the head, the info block and the hidden spinner share the space;
 * in the local area, the empty text shows until the entry, hidden at first, is made visible over
 * it.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.gui.PagerView;

/** 横屏个人页（自己、他人或游戏）：左侧为返回、头像、昵称、视频数和本地视频入口，右侧为视频网格 */
public class SrecMyProfileLand extends LinearLayout {
	public View backButton;
	public TextView backText;
	/** Holds avatar, nickname and count; loadingView takes its place while they load */
	public View infoView;
	public View loadingView;
	public AsyncImageView avatarView;
	public TextView nicknameText;
	public TextView videoCountText;
	/** Ground of the local video entry, the latest local video's thumbnail */
	public View backgroundView;
	public View localVideoEntry;
	public TextView localVideoText;
	/** Shown in place of the entry when there is no local video */
	public View emptyView;
	public PagerView videoList;

	public SrecMyProfileLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecMyProfileLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecMyProfileLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(LandViews.PANEL);
		int gap = ScreenUtils.dpToPx(6);
		setPadding(gap, gap, gap, gap);

		LinearLayout side = new LinearLayout(context);
		side.setOrientation(VERTICAL);
		addView(side, new LayoutParams(ScreenUtils.dpToPx(220), LayoutParams.MATCH_PARENT));

		backText = LandViews.button(context, "srec_back");
		// backButton and backText refer to the same view, so a change made through one shows
		// through the other.
		backButton = backText;
		side.addView(backText, new LayoutParams(ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(36)));

		FrameLayout head = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(120));
		lp.topMargin = gap;
		side.addView(head, lp);
		LinearLayout info = new LinearLayout(context);
		info.setOrientation(VERTICAL);
		info.setGravity(Gravity.CENTER);
		infoView = info;
		// Info fills the head, so the spinner added after it is drawn centred on top when shown.
		head.addView(info, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		avatarView = new AsyncImageView(context);
		int size = ScreenUtils.dpToPx(56);
		info.addView(avatarView, new LayoutParams(size, size));
		nicknameText = LandViews.text(context, null, 16);
		info.addView(nicknameText);
		videoCountText = LandViews.text(context, null, 13);
		// A lighter grey sets the count apart from the white nickname.
		videoCountText.setTextColor(0xFFBBBBBB);
		info.addView(videoCountText);
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.GONE);
		size = ScreenUtils.dpToPx(40);
		head.addView(loadingView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

		FrameLayout local = new FrameLayout(context);
		// The grey ground shows behind the empty text; backgroundView points at this frame so the
		// page can set a thumbnail on it.
		local.setBackgroundColor(0xFF444444);
		backgroundView = local;
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// Weight 1 gives the local area whatever height the back button and the head leave.
		lp.weight = 1;
		lp.topMargin = gap;
		side.addView(local, lp);
		TextView empty = LandViews.text(context, "srec_there_is_no_local_video", 14);
		empty.setGravity(Gravity.CENTER);
		emptyView = empty;
		local.addView(empty, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The entry covers the thumbnail; its text sits on a dark strip at the bottom.
		FrameLayout entry = new FrameLayout(context);
		localVideoEntry = entry;
		// The entry starts GONE, so a new screen shows the empty text until the page reveals the
		// entry.
		entry.setVisibility(View.GONE);
		local.addView(entry, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		localVideoText = LandViews.text(context, null, 14);
		localVideoText.setGravity(Gravity.CENTER);
		localVideoText.setBackgroundColor(0x99000000);
		entry.addView(localVideoText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(32), Gravity.BOTTOM));

		videoList = new PagerView(context);
		// Zero width with weight 1 lets the list take the width beside the 220dp column and its
		// 6dp margin.
		lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.leftMargin = gap;
		addView(videoList, lp);
	}
}
