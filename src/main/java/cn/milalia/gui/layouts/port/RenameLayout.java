/*
 * Builds the rename dialog as a full-page frame: a dimmed mask that starts GONE, holding a centred
 * white box with a title, a title input, and cancel and OK buttons side by side. renameContainer
 * is the mask itself, so the page shows and hides the whole dialog through it. It also reads
 * renameInput and sets clicks on the two buttons.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

/**
 * 本地视频列表的重命名对话框。放在列表之上铺满页面；renameContainer 隐藏时不挡任何点击
 */
public class RenameLayout extends FrameLayout {
	public View renameContainer;
	public EditText renameInput;
	public View cancelButton;
	public View confirmButton;

	public RenameLayout(Context context) {
		super(context);
		FrameLayout mask = new FrameLayout(context);
		mask.setBackgroundColor(0x99000000);
		// Being clickable, the mask takes taps on the dim area so they do not reach the views
		// below.
		mask.setClickable(true);
		mask.setVisibility(View.GONE);
		addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		renameContainer = mask;

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xFFFFFFFF);
		int pd = ScreenUtils.dpToPx(14);
		box.setPadding(pd, pd, pd, pd);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// 30dp side margins keep the box narrower than the page.
		lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(30);
		mask.addView(box, lp);

		box.addView(PortViews.text(context, "srec_rename", 17, 0xFF343434));
		renameInput = PortViews.input(context, "srec_video_title_hint", false);
		// The light grey background sets the input apart from the white box.
		renameInput.setBackgroundColor(0xFFF0F0F0);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44));
		llp.topMargin = llp.bottomMargin = pd;
		box.addView(renameInput, llp);

		LinearLayout buttons = new LinearLayout(context);
		box.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(40)));
		TextView cancel = PortViews.text(context, "srec_cancel", 16, 0xFF919191);
		cancel.setGravity(Gravity.CENTER);
		// Each button takes half the row through zero width and weight 1.
		llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		buttons.addView(cancel, llp);
		cancelButton = cancel;
		confirmButton = PortViews.button(context, "srec_ok");
		llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		buttons.addView(confirmButton, llp);
	}
}
