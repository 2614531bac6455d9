/*
 * Builds the landscape local-videos screen: a title bar with back on the left and the
 * cancel-uploads button on the right, over a PagerView on the dark panel ground that fills the
 * rest. The page binds the public fields and fills the list.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mob.tools.gui.PagerView;

/** 横屏本地视频页：标题栏（返回、取消全部上传）下为视频网格 */
public class SrecLocalVideoLand extends LinearLayout {
	public View back;
	/** Cancels every upload in progress */
	public View cancelButton;
	public PagerView videoList;

	public SrecLocalVideoLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecLocalVideoLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecLocalVideoLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		back = LandViews.button(context, "srec_back");
		cancelButton = LandViews.button(context, "srec_cancel_uploads");
		addView(LandViews.titleBar(context, back, "srec_local_videos", cancelButton), LandViews.barParams());

		videoList = new PagerView(context);
		videoList.setBackgroundColor(LandViews.PANEL);
		// Zero height with weight 1 lets the list take all the height under the 44dp bar.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		addView(videoList, lp);
	}
}
