/*
 * Builds one portrait card of the online video list in code: an author line with avatar, nickname
 * and time, a 202dp poster with the duration laid over its bottom-right corner, a title of up to
 * two lines, a counts line with a like group, plays and comments, and a 1dp divider. All texts
 * start empty, and every view that later gets content is a public field. addCount() adds each grey
 * label and value pair to the counts line.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;

/** 在线视频列表项：作者与时间、海报与时长、标题，以及点赞、播放与评论数 */
public class SrecVideoListItemPort extends LinearLayout {
	public AsyncImageView avatarView;
	public TextView nicknameView;
	public TextView timeView;
	public AsyncImageView posterView;
	public TextView durationView;
	public TextView titleView;
	public View likeButton;
	public View likeIcon;
	public TextView likesView;
	public TextView viewsView;
	public TextView commentsView;
	/** The divider under the row, hidden where the list draws its own gaps */
	public View dividerView;

	public SrecVideoListItemPort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecVideoListItemPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecVideoListItemPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** The adapter sizes the poster; its 202dp height here is the portrait one */
	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		int pd = ScreenUtils.dpToPx(10);

		LinearLayout author = new LinearLayout(context);
		author.setGravity(Gravity.CENTER_VERTICAL);
		author.setPadding(pd, pd, pd, pd);
		// Added with default params, which this vertical layout sets to full width and wrapped
		// height; the same holds for the poster, the title and the counts line below.
		addView(author);
		avatarView = new AsyncImageView(context);
		int size = ScreenUtils.dpToPx(36);
		author.addView(avatarView, new LayoutParams(size, size));
		LinearLayout names = new LinearLayout(context);
		names.setOrientation(VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = pd;
		author.addView(names, lp);
		nicknameView = PortViews.text(context, null, 15, 0xFF343434);
		names.addView(nicknameView);
		timeView = PortViews.text(context, null, 12, 0xFF919191);
		names.addView(timeView);

		FrameLayout poster = new FrameLayout(context);
		addView(poster);
		posterView = new AsyncImageView(context);
		// The light grey background fills the 202dp box where no image covers it.
		posterView.setBackgroundColor(0xFFDDDDDD);
		poster.addView(posterView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(202)));
		durationView = PortViews.text(context, null, 12, 0xFFFFFFFF);
		durationView.setBackgroundColor(0x99000000);
		// pd / 2 is half the 10dp step in whole pixels, about 5dp, used for both the duration box
		// padding and its inset from the corner.
		durationView.setPadding(pd / 2, 0, pd / 2, 0);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// FrameLayout gravity pins the duration to the poster's bottom-right corner, whatever
		// height the poster is given.
		flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		flp.rightMargin = flp.bottomMargin = pd / 2;
		poster.addView(durationView, flp);

		titleView = PortViews.text(context, null, 15, 0xFF343434);
		titleView.setMaxLines(2);
		titleView.setPadding(pd, pd, pd, 0);
		addView(titleView);

		LinearLayout counts = new LinearLayout(context);
		counts.setGravity(Gravity.CENTER_VERTICAL);
		counts.setPadding(pd, pd, pd, pd);
		addView(counts);
		LinearLayout like = new LinearLayout(context);
		like.setGravity(Gravity.CENTER_VERTICAL);
		// The like group, padded around its icon and count, is the like tap target, so the touch
		// area is larger than the 16dp icon.
		like.setPadding(pd, pd / 2, pd, pd / 2);
		counts.addView(like);
		likeButton = like;
		// The icon gets a size here but no background; this file never gives it an image.
		likeIcon = new View(context);
		size = ScreenUtils.dpToPx(16);
		like.addView(likeIcon, new LayoutParams(size, size));
		likesView = PortViews.text(context, null, 13, 0xFFBAC0C3);
		likesView.setPadding(pd / 2, 0, 0, 0);
		like.addView(likesView);
		// The plays and comments pairs follow the like group, each label 14dp after the view
		// before it.
		viewsView = addCount(counts, "srec_play_title");
		commentsView = addCount(counts, "srec_player_comments");

		dividerView = new View(context);
		dividerView.setBackgroundColor(0xFFE9E9E9);
		addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(1)));
	}

	/** A grey label and the count after it */
	private TextView addCount(LinearLayout counts, String label) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ScreenUtils.dpToPx(14);
		counts.addView(PortViews.text(getContext(), label, 13, 0xFF919191), lp);
		TextView count = PortViews.text(getContext(), null, 13, 0xFF343434);
		// 4dp left padding separates each value from its label.
		count.setPadding(ScreenUtils.dpToPx(4), 0, 0, 0);
		counts.addView(count);
		return count;
	}
}
