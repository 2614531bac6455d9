/*
 * Builds the upload status block in code: a line of status text above a 4dp grey track that holds
 * a green fill view. The fill starts 0 wide inside the full-width track, so it shows progress only
 * once its width is set; for example, 40 percent of a 340dp track is a 136dp fill.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

/** 上传状态栏：状态文字与其下的进度条，进度条宽度由页面按进度设置 */
public class UploadBar extends LinearLayout {
	public TextView statusText;
	public View progressBar;

	public UploadBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		statusText = PortViews.text(context, null, 13, 0xFF919191);
		addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		FrameLayout track = new FrameLayout(context);
		track.setBackgroundColor(0xFFDDDDDD);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(4));
		lp.topMargin = ScreenUtils.dpToPx(4);
		addView(track, lp);
		progressBar = new View(context);
		progressBar.setBackgroundColor(0xFF43A047);
		// Width 0 and full track height; a FrameLayout places children at the top left by default,
		// so as the width grows the fill extends from the left edge.
		track.addView(progressBar, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
