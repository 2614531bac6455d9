/*
 * Builds one portrait detail-list item for a video in code. A white 89dp row holds a 129 by 76dp
 * thumbnail with a play icon on the left and, to its right, a title of up to two lines over a line
 * with the play count and duration; a 1dp grey divider sits below. The thumbnail, the title and
 * the two values are public so they can be filled in, while the labels before the values are set
 * here from string resources and stay fixed. Both values start with initial text.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;

/** 详情列表项，用于显示游戏的视频 */
public class SrecVideoDetailsPortBodyListVideoItem extends LinearLayout {
	public AsyncImageView thumbnail;
	public TextView titleView;
	public TextView playCountView;
	public TextView durationView;

	public SrecVideoDetailsPortBodyListVideoItem(Context context) {
		super(context);
		initViews(context);
	}

	public SrecVideoDetailsPortBodyListVideoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecVideoDetailsPortBodyListVideoItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** 左侧为带播放图标的缩略图，右侧为标题、播放次数与时长 */
	private void initViews(Context context) {
		// Each item is an 89dp row plus a 1dp divider, 90dp in total.
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout top = new LinearLayout(context);
		int padding = ScreenUtils.dpToPx(14);
		// Only side padding is set; the children's centre-vertical gravity places them within the
		// fixed 89dp height.
		top.setPadding(padding, 0, padding, 0);
		top.setBackgroundColor(0xFFFFFFFF);
		int rowHeight = ScreenUtils.dpToPx(89);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		addView(top, lp);

		View divider = new View(context);
		int dividerHeight = ScreenUtils.dpToPx(1);
		divider.setBackgroundColor(0xFFe9e9e9);
		// The divider is a sibling of the row, not inside it, so it spans the full width without
		// the row's 14dp side padding.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
		addView(divider, lp);

		RelativeLayout thumbnailLayout = new RelativeLayout(context);
		thumbnailLayout.setId(1);
		int thumbnailWidth = ScreenUtils.dpToPx(129);
		int thumbnailHeight = ScreenUtils.dpToPx(76);
		lp = new LayoutParams(thumbnailWidth, thumbnailHeight);
		// The 76dp thumbnail is centred in the 89dp row, leaving about 6.5dp above and below it.
		lp.gravity = Gravity.CENTER_VERTICAL;
		top.addView(thumbnailLayout, lp);

		thumbnail = new AsyncImageView(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				thumbnailWidth, thumbnailHeight);
		// The image has the same size as its parent, so it covers the whole thumbnail box beneath
		// the play icon.
		thumbnailLayout.addView(thumbnail, rlp);

		View playIcon = new View(context);
		int id = R.getBitmapRes(context, "srec_play_video_icon");
		playIcon.setBackgroundResource(id);
		// The play icon is a square half the thumbnail height, 38dp, centred over the thumbnail.
		rlp = new RelativeLayout.LayoutParams(thumbnailHeight / 2,
				thumbnailHeight / 2);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		thumbnailLayout.addView(playIcon, rlp);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// The left margin spaces the text from the thumbnail, and the right margin adds to the
		// row's own 14dp padding, so the text stops 28dp from the right edge.
		lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(14);
		// Weight 1 gives the text column the width between the thumbnail and the row's right
		// padding.
		lp.weight = 1;
		top.addView(textLayout, lp);

		titleView = new TextView(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(0xFF000000);
		int titleSize = ScreenUtils.dpToPx(16);
		// The size is in pixels converted from dp, so it does not follow the system font size
		// setting; the same holds for the smaller texts below.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		// The title is capped at two lines; the row height stays fixed at 89dp either way.
		titleView.setMaxLines(2);
		textLayout.addView(titleView, lp);

		LinearLayout countsLayout = new LinearLayout(context);
		// The default params of the vertical text column give this line full width and wrapped
		// height, and its default horizontal orientation keeps the four texts on one line.
		textLayout.addView(countsLayout);

		TextView playLabel = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		playLabel.setText(R.getStringRes(context, "srec_play_title"));
		// 0xFF919191 grey is shared by both labels and both values in the play-count and duration
		// line.
		playLabel.setTextColor(0xFF919191);
		// countTextSize is reused for all four texts on the line, so labels and values always
		// match in size.
		int countTextSize = ScreenUtils.dpToPx(12);
		playLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
		countsLayout.addView(playLabel, lp);

		playCountView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Initial text, shown until the real play count is set.
		playCountView.setText("0");
		playCountView.setTextColor(0xFF919191);
		playCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
		countsLayout.addView(playCountView, lp);

		TextView durationLabel = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// This 14dp margin is the only gap between the play-count pair and the duration pair; the
		// label and value within each pair touch.
		lp.leftMargin = ScreenUtils.dpToPx(14);
		durationLabel.setText(R.getStringRes(context, "srec_duration_title"));
		durationLabel.setTextColor(0xFF919191);
		durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
		countsLayout.addView(durationLabel, lp);

		durationView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Initial text, shown until the real duration is set.
		durationView.setText("00:01");
		durationView.setTextColor(0xFF919191);
		durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize);
		countsLayout.addView(durationView, lp);
	}
	
}
