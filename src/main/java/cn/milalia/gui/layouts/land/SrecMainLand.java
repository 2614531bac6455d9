/*
 * Builds the landscape video centre in a RelativeLayout with three layers: the main body, a
 * see-through mask and a three-option sort menu. The body is a title bar with the close button
 * over a panel split into a 220dp left column and a right column that holds the sort button above
 * the video grid. showSortMenu and hideSortMenu switch the mask and the menu together. Because
 * both are added after the body, they draw above it and take taps first.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.PagerView;

/** 横屏视频中心：左侧为轮播图和三个入口，右侧为排序按钮和视频网格 */
public class SrecMainLand extends RelativeLayout {
	public SrecGallery banner;
	/** Own profile */
	public View profileEntry;
	/** Local videos */
	public View localVideosEntry;
	/** Account settings */
	public View settingsEntry;
	public View close;
	public TextView sortLabel;
	public TextView firstOption;
	public TextView secondOption;
	public TextView thirdOption;
	/** Catches taps around the open sort menu */
	public View sortMask;
	public PagerView contentList;
	private LinearLayout sortMenu;

	public SrecMainLand(Context context) {
		super(context);
		initViews(context);
	}

	public SrecMainLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecMainLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		int gap = ScreenUtils.dpToPx(6);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		close = LandViews.button(context, "srec_close");
		// Left is null, so titleBar puts an empty 90dp side on the left to keep the title centred
		// against close.
		body.addView(LandViews.titleBar(context, null, "srec_video_center", close), LandViews.barParams());

		LinearLayout content = new LinearLayout(context);
		content.setBackgroundColor(LandViews.PANEL);
		content.setPadding(gap, gap, gap, gap);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		body.addView(content, lp);

		// Left column: the 3:1 banner above the three entries.
		LinearLayout side = new LinearLayout(context);
		side.setOrientation(LinearLayout.VERTICAL);
		content.addView(side, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(220), LayoutParams.MATCH_PARENT));
		banner = new SrecGallery(context);
		// 73dp is a third of the 220dp column width, giving the 3:1 banner.
		side.addView(banner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(73)));
		profileEntry = addEntry(side, "srec_my_profile");
		localVideosEntry = addEntry(side, "srec_local_videos");
		settingsEntry = addEntry(side, "srec_settings");

		// Right column: the sort button above the video grid.
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.leftMargin = gap;
		content.addView(main, lp);
		// Right-aligned at 110dp, the same width as the menu that opens below it.
		sortLabel = LandViews.button(context, "srec_default");
		lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(110), ScreenUtils.dpToPx(32));
		lp.gravity = Gravity.RIGHT;
		main.addView(sortLabel, lp);
		contentList = new PagerView(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		lp.topMargin = gap;
		main.addView(contentList, lp);

		sortMask = new View(context);
		sortMask.setBackgroundColor(0x33000000);
		// The mask covers the whole screen, so a tap outside the menu lands on it rather than on
		// the grid.
		addView(sortMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The menu drops down right under the sort button.
		sortMenu = new LinearLayout(context);
		sortMenu.setOrientation(LinearLayout.VERTICAL);
		sortMenu.setBackgroundColor(0xFF2B2B2B);
		firstOption = addOption(sortMenu, "srec_hot");
		secondOption = addOption(sortMenu, "srec_order_by_time");
		thirdOption = addOption(sortMenu, "srec_order_by_likes");
		LayoutParams rlp = new LayoutParams(ScreenUtils.dpToPx(110), LayoutParams.WRAP_CONTENT);
		rlp.addRule(ALIGN_PARENT_RIGHT);
		// The top margin is the 44dp bar plus the 32dp sort button plus the panel's 6dp padding,
		// so the top of the menu meets the bottom of the button; the right margin matches the same
		// padding.
		rlp.topMargin = ScreenUtils.dpToPx(44 + 32) + gap;
		rlp.rightMargin = gap;
		addView(sortMenu, rlp);
		// Both layers start hidden.
		hideSortMenu();
	}

	private View addEntry(LinearLayout side, String name) {
		TextView entry = LandViews.button(getContext(), name);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// Weight 1 on each entry splits the height left under the banner equally among the three.
		lp.weight = 1;
		lp.topMargin = ScreenUtils.dpToPx(6);
		side.addView(entry, lp);
		return entry;
	}

	private TextView addOption(LinearLayout menu, String name) {
		TextView option = LandViews.button(getContext(), name);
		// Each option is a 36dp button, so the open menu is 108dp tall.
		menu.addView(option, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(36)));
		return option;
	}

	public void showSortMenu() {
		sortMask.setVisibility(View.VISIBLE);
		sortMenu.setVisibility(View.VISIBLE);
	}

	public void hideSortMenu() {
		sortMask.setVisibility(View.GONE);
		sortMenu.setVisibility(View.GONE);
	}
}
