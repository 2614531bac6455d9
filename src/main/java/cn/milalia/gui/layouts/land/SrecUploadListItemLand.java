/*
 * Builds one cell of the landscape local-video grid as stacked layers: a cover filling the cell,
 * size and duration labels in the bottom corners, and an upload icon at the top right. Over these
 * sit a dimmed progress text across the whole cell and a thin bar along the bottom. Later children
 * draw above earlier ones, so the progress layers cover the rest once shown. Both progress views
 * start invisible, and the public fields let the code that fills the cell show them and set the
 * bar width.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

/**
 * 横屏本地视频网格的一格：封面铺满，左下为大小，右下为时长，右上为上传图标；
 * 上传中则显示进度文字和底部进度条。
 */
public class SrecUploadListItemLand extends FrameLayout {
	public View cover;
	public TextView size;
	public TextView duration;
	/** Shown while the video is not uploading */
	public View uploadIcon;
	/** Its width is the cover width times the percent uploaded */
	public View progressBar;
	public TextView progressText;

	public SrecUploadListItemLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecUploadListItemLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecUploadListItemLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// The adapter sizes the cover to the cell through these params.
		cover = new View(context);
		// Dark grey shows until something is drawn on the cover.
		cover.setBackgroundColor(0xFF333333);
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The 4dp gap pads the labels and offsets the icon from the corner.
		int gap = ScreenUtils.dpToPx(4);
		size = LandViews.text(context, null, 12);
		size.setBackgroundColor(0x99000000);
		size.setPadding(gap, 0, gap, 0);
		addView(size, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		duration = LandViews.text(context, null, 12);
		duration.setBackgroundColor(0x99000000);
		duration.setPadding(gap, 0, gap, 0);
		addView(duration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));

		uploadIcon = new View(context);
		uploadIcon.setBackgroundResource(R.getBitmapRes(context, "srec_upload_icon"));
		// The triangle points right; turned, it points up.
		uploadIcon.setRotation(-90);
		int iconSize = ScreenUtils.dpToPx(24);
		LayoutParams lp = new LayoutParams(iconSize, iconSize, Gravity.TOP | Gravity.RIGHT);
		lp.topMargin = lp.rightMargin = gap;
		addView(uploadIcon, lp);

		progressText = LandViews.text(context, null, 14);
		progressText.setGravity(Gravity.CENTER);
		progressText.setBackgroundColor(0x66000000);
		// INVISIBLE rather than GONE keeps it laid out over the whole cell while hidden.
		progressText.setVisibility(View.INVISIBLE);
		addView(progressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new View(context);
		progressBar.setBackgroundColor(0xFF43A047);
		progressBar.setVisibility(View.INVISIBLE);
		// Starts 0 wide; for example, 50 percent of a 300px cover gives a 150px bar.
		addView(progressBar, new LayoutParams(0, ScreenUtils.dpToPx(4), Gravity.BOTTOM | Gravity.LEFT));
	}
}
