/*
 * Builds, in code, the header that the video-details panel stacks over its list: a white upper row
 * with the app icon, name, video count and download button, then a white strip of three tabs, each
 * with an indicator bar below it, and a divider line. Every child view is created once in
 * initViews, whichever constructor runs, and exposed as a public field. The owning panel fills
 * these fields with content, attaches click listeners and recolors the tabs directly. The gray
 * container background shows through in the 7dp gap between the two sections, and the divider uses
 * the same color.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.R;

/** 视频详情列表顶部的浮动标题 */
public class SrecVideoDetailsPortBodyListFloatView extends LinearLayout {
	/**
	 * Public fields are assigned only in initViews and are read directly by the owning panel
	 * rather than through accessors.
	 */
	public AsyncImageView icon;
	public TextView nameView;
	public TextView countView;
	public TextView downloadButton;
	public TextView popularTab;
	public TextView infoTab;
	public TextView commentsTab;
	/**
	 * Each indicator sits under the tab of the same name; only its background color marks the
	 * selection.
	 */
	public View popularIndicator;
	public View infoIndicator;
	public View commentsIndicator;

	public SrecVideoDetailsPortBodyListFloatView(Context context) {
		super(context);
		initViews(context);
	}

	public SrecVideoDetailsPortBodyListFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecVideoDetailsPortBodyListFloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** 上部为游戏图标、名称、视频数与下载按钮，下部为三个标签页及其指示条 */
	private void initViews(Context context) {
		setBackgroundColor(0xffe9e9e9);
		setOrientation(VERTICAL);
		
		LinearLayout top = new LinearLayout(context);
		top.setBackgroundColor(0xFFFFFFFF);
		int verticalPadding = ScreenUtils.dpToPx(1);
		int horizontalPadding = ScreenUtils.dpToPx(14);
		top.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the upper row take whatever height the 44dp tab strip and its 7dp margin
		// leave; in the 133dp height the list panel assigns, that is 133 - 44 - 7 = 82dp.
		lp.weight = 1;
		lp.bottomMargin = ScreenUtils.dpToPx(7);
		addView(top, lp);
		
		icon = new AsyncImageView(context);
		int iconSize = ScreenUtils.dpToPx(55);
		lp = new LayoutParams(iconSize, iconSize);
		lp.gravity = Gravity.CENTER_VERTICAL;
		top.addView(icon, lp);
		
		LinearLayout textLayout = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = lp.rightMargin = ScreenUtils.dpToPx(13);
		// Weight 1 with wrap width makes the text column absorb the free width between the 55dp
		// icon and the button, pushing the button to the right edge.
		lp.weight = 1;
		textLayout.setOrientation(VERTICAL);
		top.addView(textLayout, lp);
		
		nameView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nameView.setTextColor(0xFF63B997);
		int fontSize = ScreenUtils.dpToPx(15);
		// Text sizes are set in raw pixels, so the system font scale does not change them.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		textLayout.addView(nameView, lp);
		
		countView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		countView.setTextColor(0xFFBAC0C3);
		fontSize = ScreenUtils.dpToPx(12);
		countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		textLayout.addView(countView, lp);
		
		downloadButton = new TextView(context);
		int buttonHeight = ScreenUtils.dpToPx(36);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
		lp.gravity = Gravity.CENTER_VERTICAL;
		int id = R.getBitmapRes(context, "srec_local_video_upload_back");
		downloadButton.setBackgroundResource(id);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		// Resource ids are resolved by name at run time through the R helper.
		int stringId = R.getStringRes(context, "srec_download_game");
		downloadButton.setText(stringId);
		downloadButton.setTextColor(0xFF326FB2);
		int buttonTextSize = ScreenUtils.dpToPx(14);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		top.addView(downloadButton, lp);
		
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(VERTICAL);
		bottom.setBackgroundColor(0xFFFFFFFF);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(44));
		addView(bottom, lp);
		
		LinearLayout tabLinks = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the tab row fill what the 44dp strip leaves after the 3dp indicators and
		// the 1dp divider: 44 - 3 - 1 = 40dp, the same as each tab's height.
		lp.weight = 1;
		bottom.addView(tabLinks, lp);
		
		LinearLayout indicators = new LinearLayout(context);
		int indicatorHeight = ScreenUtils.dpToPx(3);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
		bottom.addView(indicators, lp);
		
		// Tabs and indicators are built in pairs so index i of both arrays lines up; equal weights
		// split each row into matching thirds.
		TextView[] textViews = new TextView[3];
		View[] indicatorViews = new View[3];
		for (int i = 0, size = textViews.length; i < size; i++) {
			textViews[i] = new TextView(context);
			int tabHeight = ScreenUtils.dpToPx(40);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
			lp.weight = 1;
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextColor(0xFF656565);
			int tabTextSize = ScreenUtils.dpToPx(15);
			textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tabLinks.addView(textViews[i], lp);
			
			indicatorViews[i] = new View(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			indicators.addView(indicatorViews[i], lp);
		}
		// Index 0 starts as the selected tab, with darker text and the colored indicator, matching
		// the tab 0 the list panel's adapter starts on; the other two keep the lighter text and no
		// indicator color.
		popularTab = textViews[0];
		stringId = R.getStringRes(context, "srec_popular_video");
		popularTab.setText(stringId);
		popularTab.setTextColor(0xFF343434);
		infoTab = textViews[1];
		stringId = R.getStringRes(context, "srec_game_info");
		infoTab.setText(stringId);
		commentsTab = textViews[2];
		stringId = R.getStringRes(context, "srec_player_comments");
		commentsTab.setText(stringId);
		popularIndicator = indicatorViews[0];
		popularIndicator.setBackgroundColor(0xFF1F7AD7);
		infoIndicator = indicatorViews[1];
		commentsIndicator = indicatorViews[2];
		
		// Added last, so it runs along the bottom edge of the tab strip, below the indicators.
		View bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(0xFFe9e9e9);
		int dividerHeight = ScreenUtils.dpToPx(1);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
		bottom.addView(bottomDivider, lp);
	}
	
}
