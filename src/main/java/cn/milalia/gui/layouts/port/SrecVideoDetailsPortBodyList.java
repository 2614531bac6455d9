/*
 * Shows video details as a full-size list with a header strip stacked over it in the same
 * RelativeLayout. setData fills the header from the video map and installs a new adapter on tab 0.
 * showFloatView reveals the header at a given offset and attaches a scroll listener, while
 * updateFloatPosition recomputes the header's top margin from the list's scroll state. Clicks on
 * the header's icon, tabs and download button all arrive at onClick, which opens a text page,
 * switches the adapter's tab and recolors the tabs, or starts an install. refresh and
 * updateVideoInfo forward to the adapter and do nothing until setData has run.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.milalia.biz.InstallManager;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.components.port.VideoDetailsAdapter;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.TextPage;
import cn.milalia.gui.account.CommentDialog;

import com.mob.tools.MobUIShell;
import com.mob.tools.utils.R;

import java.util.HashMap;

/** 视频详情的列表面板，内含的列表项结构与：
 * {@link cn.milalia.gui.components.port.VideoDetailsAdapter}
 * 相关
 */
public class SrecVideoDetailsPortBodyList extends RelativeLayout implements View.OnClickListener {
	/**
	 * Map given to setData and read again by onClick for the app key, name, icon and package name;
	 * null until setData runs, so clicks before that would fail.
	 */
	private HashMap<String, Object> videoInfo;
	private ListView listView;
	/**
	 * Header margin while the list's first row is at its resting position; stays 0 until
	 * showFloatView sets it.
	 */
	private int topOffset;
	private SrecVideoDetailsPortBodyListFloatView floatView;
	/**
	 * Replaced by each setData call; refresh, updateVideoInfo and the tab clicks skip it while it
	 * is null.
	 */
	VideoDetailsAdapter adapter;
	
	public SrecVideoDetailsPortBodyList(Context context) {
		super(context);
		initView(context);
	}
	
	public SrecVideoDetailsPortBodyList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SrecVideoDetailsPortBodyList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context ctx) {
		listView = new VideoListView(this, ctx);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setDivider(new ColorDrawable());
		listView.setSelector(new ColorDrawable());
		listView.setVerticalScrollBarEnabled(false);
		listView.setOverScrollMode(OVER_SCROLL_NEVER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(listView, lp);
		
		// Added after the list view, so it is stacked above the list rows.
		floatView = new SrecVideoDetailsPortBodyListFloatView(ctx);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(133));
		addView(floatView, lp);
		
		floatView.setVisibility(View.INVISIBLE);
		// The download button is the only registered view that onClick does not test by name, so
		// its clicks reach the final else branch.
		floatView.icon.setOnClickListener(this);
		floatView.downloadButton.setOnClickListener(this);
		floatView.popularTab.setOnClickListener(this);
		floatView.infoTab.setOnClickListener(this);
		floatView.commentsTab.setOnClickListener(this);
	}
	
	public void updateFloatPosition() {
		// With no rows laid out there is no first child to measure, so the header keeps its
		// current margin.
		if (listView.getChildCount() < 1) {
			return;
		}
		LayoutParams lp = (LayoutParams) floatView.getLayoutParams();
		int top = topOffset;
		int position = listView.getFirstVisiblePosition();
		// Once the first row has scrolled out, the header is pinned at the top; otherwise it
		// follows the first row, so a topOffset of 300 with the first row's top at -120 gives a
		// margin of 180.
		if (position > 0) {
			top = 0;
		} else {
			// position is 0 in this branch, so this is the first child.
			View view = listView.getChildAt(position);
			int offset = view.getTop();
			top += offset;
		}
		lp.topMargin = top;
		floatView.setLayoutParams(lp);
	}
	
	public void showFloatView(int topOffset) {
		this.topOffset = topOffset;
		floatView.setVisibility(View.VISIBLE);
		LayoutParams lp = (LayoutParams) floatView.getLayoutParams();
		lp.topMargin = topOffset;
		floatView.setLayoutParams(lp);
		
		// Each call attaches a new listener, replacing any earlier one on the list.
		listView.setOnScrollListener(new ListScrollListener(this));
	}
	
	public void setData(HashMap<String, Object> dataItem) {
		videoInfo = dataItem;
		int round = ScreenUtils.dpToPx(7);
		floatView.icon.setRound(round);
		floatView.icon.execute((String) dataItem.get("appicon"), 0);
		floatView.nameView.setText((String) dataItem.get("appname"));
		Resources res = getResources();
		int id = R.getPluralsRes(getContext(), "srec_x_videos");
		// appvideos must hold an Integer, because unboxing null throws; the count both chooses the
		// plural form and fills its format placeholder.
		int videos = (Integer) dataItem.get("appvideos");
		String s = res.getQuantityString(id, videos);
		floatView.countView.setText(String.format(s, videos));
		// The new adapter always starts on tab 0, whatever tab was selected before.
		adapter = new VideoDetailsAdapter(this);
		adapter.setData(dataItem);
		adapter.setTab(0);
		listView.setAdapter(adapter);
	}

	public void refresh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}
	
	public void updateVideoInfo(HashMap<String, Object> videoInfo) {
		if (adapter != null) {
			adapter.updateVideoInfo(videoInfo);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(floatView.icon)) {
			// The context must be a MobUIShell whose executor is a CommentDialog, or these casts
			// throw ClassCastException; the dialog's background is reused for the page.
			CommentDialog dlg = (CommentDialog) ((MobUIShell) getContext()).getExecutor();
			TextPage page = new TextPage();
			page.setBackground(dlg.getBackground());
			String appKey = (String) videoInfo.get("appkey");
			page.setTexts((String) videoInfo.get("appname"),
					(String) videoInfo.get("appicon"),
					(String) videoInfo.get("apppackagename"),
					appKey);
			page.show(getContext(), null);
		} else if (v.equals(floatView.popularTab)) {
			// Each tab branch gives its own tab the darker text and the colored indicator, resets
			// the other two to the lighter text and a fully transparent indicator, then moves the
			// adapter to that tab's index 0, 1 or 2.
			floatView.popularTab.setTextColor(0xff343434);
			floatView.infoTab.setTextColor(0xff656565);
			floatView.commentsTab.setTextColor(0xff656565);
			floatView.popularIndicator.setBackgroundColor(0xff1f7ad7);
			floatView.infoIndicator.setBackgroundColor(0x00000000);
			floatView.commentsIndicator.setBackgroundColor(0x00000000);
			
			if (adapter != null) {
				adapter.setTab(0);
			}
		} else if (v.equals(floatView.infoTab)) {
			floatView.popularTab.setTextColor(0xff656565);
			floatView.infoTab.setTextColor(0xff343434);
			floatView.commentsTab.setTextColor(0xff656565);
			floatView.popularIndicator.setBackgroundColor(0x00000000);
			floatView.infoIndicator.setBackgroundColor(0xff1f7ad7);
			floatView.commentsIndicator.setBackgroundColor(0x00000000);
			
			if (adapter != null) {
				adapter.setTab(1);
			}
		} else if (v.equals(floatView.commentsTab)) {
			floatView.popularTab.setTextColor(0xff656565);
			floatView.infoTab.setTextColor(0xff656565);
			floatView.commentsTab.setTextColor(0xff343434);
			floatView.popularIndicator.setBackgroundColor(0x00000000);
			floatView.infoIndicator.setBackgroundColor(0x00000000);
			floatView.commentsIndicator.setBackgroundColor(0xff1f7ad7);
			
			if (adapter != null) {
				adapter.setTab(2);
			}
		} else {
			// Reached by the download button; the callback is given the srec_operation_failed
			// error key before the install starts.
			InstallManager installManager = InstallManager.getInstance(getContext());
			TaskDialogCallback callback = new TaskDialogCallback(getContext());
			callback.setErrorKey("srec_operation_failed");
			installManager.install((String) videoInfo.get("appkey"), (String) videoInfo.get("apppackagename"), callback);
		}
	}
	
}
