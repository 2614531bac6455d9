/*
 * Builds the portrait avatar crop page in code: a black image area on top holds the CropImageView
 * with a crop frame centred over it, and a dark 52dp bar below holds three equal text buttons for
 * cancel, rotate and OK. The frame starts at zero size, so it stays unseen until it is given a
 * size. The image view, the frame and the buttons are exposed as public fields.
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

import com.mob.tools.utils.R;

/** 头像裁剪页面：上部为图片与裁剪框，下部为取消、旋转、确定 */
public class SrecTabPhotoCrop extends LinearLayout {
	public CropImageView cropImageView;
	/** Centred over the image; the page sizes it through its LinearLayout.LayoutParams */
	public View cropFrame;
	public View cancelButton;
	public View rotateButton;
	public View okButton;

	public SrecTabPhotoCrop(Context context) {
		super(context);
		initViews(context);
	}

	public SrecTabPhotoCrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecTabPhotoCrop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * The image area comes first, at the top left, so its right and bottom edges are its size,
	 * which the page reads to place the frame.
	 */
	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF000000);

		FrameLayout area = new FrameLayout(context);
		// Zero height with weight 1 gives the image area all the height that the 52dp bar leaves.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		addView(area, lp);
		cropImageView = new CropImageView(context);
		area.addView(cropImageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout frameLayout = new LinearLayout(context);
		// This layout fills the area and centres its single child, so whatever size cropFrame is
		// given, it stays centred over the image.
		frameLayout.setGravity(Gravity.CENTER);
		area.addView(frameLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		cropFrame = new View(context);
		cropFrame.setBackgroundResource(R.getBitmapRes(context, "srec_crop_frame"));
		// The frame is 0 by 0 at first; because these are LinearLayout params, it is resized by
		// changing their width and height.
		frameLayout.addView(cropFrame, new LayoutParams(0, 0));

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFF222222);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(52)));
		cancelButton = addButton(bar, "srec_cancel");
		rotateButton = addButton(bar, "srec_rotate");
		okButton = addButton(bar, "srec_ok");
	}

	private View addButton(LinearLayout bar, String name) {
		TextView button = PortViews.text(getContext(), name, 16, 0xFFFFFFFF);
		button.setGravity(Gravity.CENTER);
		// Width 0 and weight 1 on all three buttons split the bar into thirds, for example 120dp
		// each on a 360dp-wide screen.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		bar.addView(button, lp);
		return button;
	}
}
