/*
 * Holds the profile map, the loaded video rows and the paging state that ProfileLoadCallback and
 * UserVideosCallback write to. A pull calls onRequest, which resets page to 0 and starts both
 * loads. getView asks for the next page when the last row is drawn, and each reply appends its
 * rows, sets the total and ends the pull. Row 0 is always the profile and row i is items[i - 1].
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.account.CommentDialog;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.gui.page.BasePage;
import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.MobUIShell;
import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.gui.PullToRefreshListAdapter;
import com.mob.tools.gui.PullToRefreshView;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user's profile as a pull-to-refresh list: row 0 shows the avatar, nickname and video count
 * (getProfile), then come the user's videos (getUserVideoList, 20 a page, the next once the last
 * row shows). A refresh loads both again; a video's poster opens its details page.
 */
public class PullListAdapter extends PullToRefreshListAdapter implements View.OnClickListener {
	private static final int PAGE_SIZE = 20;
	private String userId;
	/**
	 * Made in getHeaderView; the pull events below are forwarded to it.
	 */
	private SrecPullToRefreshHeader header;
	HashMap<String, Object> profile;
	/**
	 * Package-visible, like page, totalCount and loading, so the callbacks can update them; page
	 * is the next page index to request.
	 */
	ArrayList<HashMap<String, Object>> items;
	int page, totalCount;
	/**
	 * True while a video page is on its way, which keeps getView from sending a second request.
	 */
	boolean loading;

	public PullListAdapter(PullToRefreshView view) {
		super(view);
		items = new ArrayList<HashMap<String, Object>>();
		setDivider(new ColorDrawable());
		setDividerHeight(ScreenUtils.dpToPx(8));
	}

	/** The id of the user shown. */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public View getHeaderView() {
		header = new SrecPullToRefreshHeader(getContext());
		return header;
	}

	@Override
	public void onPullDown(int percent) {
		header.onPullDown(percent);
	}

	@Override
	public void onReversed() {
		header.onReversed();
	}

	/** Loads the profile and the first page again. */
	@Override
	public void onRequest() {
		header.onRequest();
		// The profile and the videos load side by side, and their replies may arrive in either
		// order.
		MilaLiaApi.getProfile(userId, new ProfileLoadCallback(this, getContext()));
		// Resetting page first means the page-0 reply clears the old rows and any late reply for
		// an older page is dropped.
		page = 0;
		loadPage();
	}

	private void loadPage() {
		loading = true;
		MilaLiaApi.getUserVideoList(userId, page, PAGE_SIZE, new UserVideosCallback(this, getContext()));
	}

	// the list asks for the count while the constructor runs, before items exists
	@Override
	public int getCount() {
		// One more than the videos, for the profile row.
		return items == null ? 0 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 gives null until the profile has arrived.
		return position == 0 ? profile : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two kinds, profile and video, so a recycled view is of its row's own kind, which the
		// casts in getView and getProfileView rely on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return getProfileView(convertView);
		}
		// Rows run 1 to items.size(), so this is the last row: with 20 of 45 loaded, drawing row
		// 20 requests page 1 unless one is pending.
		if (position == items.size() && items.size() < totalCount && !loading) {
			loadPage();
		}
		Context context = getContext();
		SrecVideoListItemPort v = convertView == null ? new SrecVideoListItemPort(context) : (SrecVideoListItemPort) convertView;
		HashMap<String, Object> item = items.get(position - 1);
		v.avatarView.setRound(ScreenUtils.dpToPx(7));
		v.avatarView.execute((String) item.get("avatar"), R.getBitmapRes(context, "srec_default_user_icon"));
		v.nicknameView.setText((String) item.get("nickname"));
		v.timeView.setText(MilaLiaApi.formatTimeAgo((Long) item.get("createat")));
		// The poster spans the full screen width, cropped to its centre.
		v.posterView.getLayoutParams().width = R.getScreenWidth(context);
		v.posterView.setScaleToCropCenter(true);
		v.posterView.execute((String) item.get("poster"), 0);
		// The tag carries the row's map to onClick.
		v.posterView.setTag(item);
		v.posterView.setOnClickListener(this);
		v.durationView.setText(MilaLiaApi.formatDuration((Integer) item.get("length")));
		v.titleView.setText((String) item.get("title"));
		// String.valueOf accepts the flag as Boolean or String; anything but "true" shows as not
		// liked.
		boolean liked = "true".equals(String.valueOf(item.get("liked")));
		v.likeButton.setBackgroundResource(R.getBitmapRes(context, liked ? "srec_like_liked_back" : "srec_like_back"));
		v.likeIcon.setBackgroundResource(R.getBitmapRes(context, liked ? "srec_like" : "srec_dislike"));
		v.likesView.setText(String.valueOf(item.get("likes")));
		v.commentsView.setText(String.valueOf(item.get("comments")));
		v.viewsView.setText(String.valueOf(item.get("views")));
		v.dividerView.setVisibility(View.INVISIBLE);
		return v;
	}

	/** Avatar, then nickname over the video count */
	private View getProfileView(View convertView) {
		Context context = getContext();
		LinearLayout view = (LinearLayout) convertView;
		// Built once and reused, so the child order (avatar at 0, text column at 1 holding
		// nickname then count) must match the reads below.
		if (view == null) {
			view = new LinearLayout(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setBackgroundColor(0xFFFFFFFF);
			int pd = ScreenUtils.dpToPx(14);
			view.setPadding(pd, pd, pd, pd);
			AsyncImageView avatar = new AsyncImageView(context);
			avatar.setRound(ScreenUtils.dpToPx(30));
			view.addView(avatar, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(60), ScreenUtils.dpToPx(60)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pd, 0, 0, 0);
			view.addView(texts);
			// 17dp dark text for the nickname, then 13dp grey text for the video count.
			for (int size : new int[] {17, 13}) {
				TextView text = new TextView(context);
				text.setTextColor(size == 17 ? 0xFF343434 : 0xFF919191);
				// The size is in px from dpToPx, so it scales with density but not with the user's
				// font scale.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(size));
				texts.addView(text);
			}
		}
		// Until ProfileLoadCallback stores the profile, the row stays blank.
		if (profile != null) {
			((AsyncImageView) view.getChildAt(0)).execute((String) profile.get("avatar"),
					R.getBitmapRes(context, "srec_default_user_icon"));
			LinearLayout texts = (LinearLayout) view.getChildAt(1);
			((TextView) texts.getChildAt(0)).setText((String) profile.get("nickname"));
			((TextView) texts.getChildAt(1)).setText(context.getString(R.getStringRes(context, "srec_video_sum"),
					String.valueOf(profile.get("videonum"))));
		}
		return view;
	}

	/** A poster opens the video's details page, on the background of the page showing this list. */
	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		HashMap<String, Object> item = (HashMap<String, Object>) v.getTag();
		CommentDialog dialog = new CommentDialog();
		// The details page takes the background of the page this list lives in, found through the
		// MobUIShell's executor.
		dialog.setBackground(((BasePage) ((MobUIShell) getContext()).getExecutor()).getBackground());
		dialog.setVideoId((String) item.get("id"));
		dialog.show(getContext(), null);
	}
}
