/*
 * Feeds the list body of a video details page from one data map plus three per-tab row lists.
 * setData must come first: until then getCount is 0, and load reads the app key and video id from
 * data. setTab switches the shown list and starts that tab's first load. getView fetches further
 * pages when the last row is drawn, and DetailsPageCallback appends them. The owner view gives the
 * Context for the loads and the rows.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.account.CommentDialog;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyList;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListIconItem;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListVideoItem;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.MobUIShell;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the video details body. Row 0 shows the video (author, title, counts) with the
 * float view's place under it; then come the rows of the tab: 0 the game's popular videos, 1 the
 * game's info, 2 the comments. Tabs 0 and 2 load a page at a time, the next once their last row shows.
 */
public class VideoDetailsAdapter extends BaseAdapter implements View.OnClickListener {
	/** Height (dp) of row 0's video part; the float view lies right under it. */
	public static final int VIDEO_ROW_HEIGHT = 90;
	/**
	 * Rows per request for tabs 0 and 2.
	 */
	private static final int PAGE_SIZE = 10;
	private final SrecVideoDetailsPortBodyList owner;
	/**
	 * The same map is rows[1]'s only row, so updateVideoInfo changes reach the info tab too.
	 */
	private HashMap<String, Object> data;
	private int tab;
	/** Per tab: the rows loaded, the next page, the total and whether a page is on its way. */
	final ArrayList<HashMap<String, Object>>[] rows;
	/**
	 * pages[t] is the next page to request; slot 1 stays 0 because the info tab never loads.
	 */
	final int[] pages = new int[3];
	final int[] totals = new int[3];
	final boolean[] loading = new boolean[3];

	@SuppressWarnings("unchecked")
	public VideoDetailsAdapter(SrecVideoDetailsPortBodyList owner) {
		this.owner = owner;
		// An unchecked generic array: one raw ArrayList per tab.
		rows = new ArrayList[] {new ArrayList(), new ArrayList(), new ArrayList()};
	}

	/** The video details; the info tab's one row is the game part of them. */
	public void setData(HashMap<String, Object> data) {
		this.data = data;
		// data itself becomes the info tab's row.
		rows[1].add(data);
	}

	public void setTab(int tab) {
		this.tab = tab;
		// Tab 1 never loads; tabs 0 and 2 load when shown with no page kept and none pending.
		if (tab != 1 && pages[tab] == 0 && !loading[tab]) {
			load(tab);
		}
		// Redraws in any case, so switching to a tab that already has rows shows them at once.
		notifyDataSetChanged();
	}

	/** Loads the tabs again from their first page, the shown one at once. */
	public void refresh() {
		// Rows are not cleared here: the page-0 reply clears them and the old rows show until
		// then, and the hidden tab reloads when setTab next shows it.
		pages[0] = pages[2] = 0;
		setTab(tab);
	}

	/** Puts changed details of the video (likes, comments) into row 0. */
	public void updateVideoInfo(HashMap<String, Object> videoInfo) {
		// Merges into the map row 0 draws from, so only the given keys change.
		data.putAll(videoInfo);
		notifyDataSetChanged();
	}

	private void load(int tab) {
		loading[tab] = true;
		DetailsPageCallback callback = new DetailsPageCallback(this, tab, owner.getContext());
		if (tab == 0) {
			// sort type 2: the most played first
			MilaLiaApi.getAppVideos((String) data.get("appkey"), pages[0], PAGE_SIZE, 2, callback);
		} else {
			// getVideoComments takes the page size before the page index, the reverse of
			// getAppVideos.
			MilaLiaApi.getVideoComments((String) data.get("id"), PAGE_SIZE, pages[2], callback);
		}
	}

	@Override
	public int getCount() {
		// One row more than the tab's list, for the video row.
		return data == null ? 0 : rows[tab].size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? data : rows[tab].get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/** 0 the video row, 1 a popular video (VideoItem), 2 the game info or a comment (IconItem). */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : (tab == 0 ? 1 : 2);
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last row is drawn and more remain: with 10 of 25 comments kept, drawing row 10 asks
		// for page 1 of tab 2.
		if (tab != 1 && position == getCount() - 1 && rows[tab].size() < totals[tab] && !loading[tab]) {
			load(tab);
		}
		Context context = owner.getContext();
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		int userIcon = R.getBitmapRes(context, "srec_default_user_icon");
		switch (getItemViewType(position)) {
		case 0: {
			LinearLayout row = (LinearLayout) convertView;
			// Built once with the video part at child 0, which the cast below reads.
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				row.addView(new SrecVideoDetailsPortBodyListIconItem(context), new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(VIDEO_ROW_HEIGHT)));
				// the place of the 133dp float view
				row.addView(new View(context), new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(133)));
			}
			SrecVideoDetailsPortBodyListIconItem video = (SrecVideoDetailsPortBodyListIconItem) row.getChildAt(0);
			video.icon.execute((String) item.get("avatar"), userIcon);
			video.titleView.setText((String) item.get("title"));
			// The format string takes nickname, views, likes and comments in this order.
			video.subtitleView.setText(context.getString(R.getStringRes(context, "srec_video_counts"),
					item.get("nickname"), item.get("views"), item.get("likes"), item.get("comments")));
			return row;
		}
		case 1: {
			SrecVideoDetailsPortBodyListVideoItem row = convertView == null
					? new SrecVideoDetailsPortBodyListVideoItem(context) : (SrecVideoDetailsPortBodyListVideoItem) convertView;
			row.thumbnail.execute((String) item.get("poster"), 0);
			row.titleView.setText((String) item.get("title"));
			row.playCountView.setText(String.valueOf(item.get("views")));
			row.durationView.setText(MilaLiaApi.formatDuration((Integer) item.get("length")));
			// The tag carries the video's map to onClick.
			row.setTag(item);
			row.setOnClickListener(this);
			return row;
		}
		default: {
			SrecVideoDetailsPortBodyListIconItem row = convertView == null
					? new SrecVideoDetailsPortBodyListIconItem(context) : (SrecVideoDetailsPortBodyListIconItem) convertView;
			// On tab 1 the item is data itself, so the app fields come from the video details; on
			// tab 2 it is a comment.
			if (tab == 1) {
				row.icon.execute((String) item.get("appicon"), 0);
				row.titleView.setText((String) item.get("appname"));
				row.subtitleView.setText((String) item.get("apppackagename"));
			} else {
				row.icon.execute((String) item.get("avatar"), userIcon);
				row.titleView.setText((String) item.get("nickname"));
				row.subtitleView.setText((String) item.get("content"));
			}
			return row;
		}
		}
	}

	/** A popular video opens its own details page. */
	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		HashMap<String, Object> item = (HashMap<String, Object>) v.getTag();
		// The page showing this list is cast to CommentDialog, and the new page takes its
		// background.
		CommentDialog current = (CommentDialog) ((MobUIShell) owner.getContext()).getExecutor();
		CommentDialog dialog = new CommentDialog();
		dialog.setBackground(current.getBackground());
		dialog.setVideoId((String) item.get("id"));
		dialog.show(owner.getContext(), null);
	}
}
