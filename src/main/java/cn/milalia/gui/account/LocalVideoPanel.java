/*
 * start builds the page: a title bar with a back button, a count line, and a list whose empty view
 * replaces it when no videos remain. A RenameLayout sits over all of these in a FrameLayout. A
 * LocalVideoAdapter, filled from VideoInfo.load, drives the list and reports count changes through
 * onVideoCountChanged. getRenameLayout hands out the overlay.
 */
package cn.milalia.gui.account;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.components.port.LocalVideoAdapter;
import cn.milalia.gui.layouts.port.PortViews;
import cn.milalia.gui.layouts.port.RenameLayout;
import cn.milalia.gui.page.BackgroundPresenter;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * The portrait local videos: a list to play, rename, upload or delete them, under a line telling
 * how many there are. Removing the last one closes the page with "refresh" = true, as the
 * landscape page does.
 */
public class LocalVideoPanel extends BackgroundPresenter implements View.OnClickListener {
	private TextView countView;
	private View backButton;
	/**
	 * It is added last to the FrameLayout, so it draws above the list.
	 */
	private RenameLayout renameLayout;

	@Override
	public void start() {
		FrameLayout root = new FrameLayout(activity);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setBackgroundColor(0xFFF0F0F0);
		root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		backButton = PortViews.back(activity);
		backButton.setOnClickListener(this);
		column.addView(PortViews.titleBar(activity, "srec_local_videos", backButton),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48)));
		countView = PortViews.text(activity, null, 13, 0xFF919191);
		int pd = ScreenUtils.dpToPx(12);
		countView.setPadding(pd, pd, pd, pd);
		column.addView(countView);
		ListView listView = new ListView(activity);
		listView.setDividerHeight(ScreenUtils.dpToPx(1));
		// The list and the empty view both have weight 1. setEmptyView switches which of them is
		// visible, so only one fills the space.
		column.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView emptyView = PortViews.text(activity, "srec_there_is_no_local_video", 15, 0xFF919191);
		emptyView.setGravity(Gravity.CENTER);
		column.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		listView.setEmptyView(emptyView);

		renameLayout = new RenameLayout(activity);
		root.addView(renameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(root);

		LocalVideoAdapter adapter = new LocalVideoAdapter(this);
		adapter.setVideos(VideoInfo.load());
		listView.setAdapter(adapter);
		// The count is shown once here; later changes arrive through onVideoCountChanged.
		showCount(adapter.getCount());
	}

	private void showCount(int count) {
		// getQuantityString only picks the plural form; String.format then puts the number in, so
		// each form needs a placeholder.
		String text = activity.getResources().getQuantityString(
				R.getPluralsRes(activity, "srec_there_are_x_local_videos"), count);
		countView.setText(String.format(text, count));
	}

	public RenameLayout getRenameLayout() {
		return renameLayout;
	}

	/** Told by the adapter before it redraws after a rename, an upload change or a removal. */
	public void onVideoCountChanged(int count) {
		// A count of 0 never reaches showCount. The result is set before finish, so it goes out
		// with the close.
		if (count > 0) {
			showCount(count);
		} else {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("refresh", true);
			page.setResult(res);
			page.finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click closes the page without setting a
		// result here.
		page.finish();
	}

}
