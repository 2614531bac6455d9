/*
 * Drives a pull-to-refresh video list in three parts: row 0 is a banner gallery, the next rows are
 * videos from items, and a footer row appears only when totalCount is larger than the number of
 * loaded items. The page, totalCount and items fields are package-private so the load callbacks
 * can update them. onRequest and setSortType reset paging. Video rows use a full-width portrait
 * binding or a fixed-size landscape binding, picked once at construction. Taps on the avatar,
 * poster or row, or like button open a profile page or comment dialog, or send a like. The profile
 * and dialog results reload the list when they report a change.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.SrecGallery;
import cn.milalia.gui.layouts.SrecPullToRefreshHeader;
import cn.milalia.gui.layouts.port.GameVideoListPort;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.gui.page.BasePage;
import cn.milalia.gui.page.ExclusivePage;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.VideoPage;
import cn.milalia.gui.account.CommentDialog;

import com.mob.tools.MobUIShell;
import com.mob.tools.gui.PullToRefreshListAdapter;
import com.mob.tools.gui.ScrollableListView;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GameVideoListAdapter extends PullToRefreshListAdapter implements OnClickListener {
	/**
	 * Read once in the constructor and never updated, so a rotation does not change the row layout
	 * this adapter uses.
	 */
	private int orientation;
	/**
	 * Set by updatePullState from the touch position; isPullReady needs it to be true.
	 */
	private boolean canPull;
	private int sortType;
	/**
	 * onRequest and setSortType reset both to 0. getCount and the footer compare totalCount with
	 * items.size() to decide whether another page exists.
	 */
	int page, totalCount;
	ArrayList<HashMap<String, Object>> items;
	private int posterHeight;
	private int avatarRadius;
	private int landscapePosterWidth, landscapePosterHeight;
	private int padding;
	private Context context;

	/**
	 * Created lazily in getBannerView and null until row 0 is first built, which is why
	 * startBanner, stopBanner and updatePullState check for null.
	 */
	SrecGallery banner;
	private SrecPullToRefreshHeader header;

	public GameVideoListAdapter(GameVideoListPort listView) {
		super(listView);
		context = listView.getContext();
		orientation = BasePage.getPageOrientation();
		// A ColorDrawable with no color is transparent, so the divider works as an 8dp gap between
		// rows.
		setDivider(new ColorDrawable());
		setDividerHeight(ScreenUtils.dpToPx(8));
		items = new ArrayList<HashMap<String,Object>>();
		posterHeight = ScreenUtils.dpToPx(202);
		avatarRadius = ScreenUtils.dpToPx(7);
		landscapePosterWidth = ScreenUtils.dpToPx(188);
		landscapePosterHeight = ScreenUtils.dpToPx(113);
		padding = ScreenUtils.dpToPx(5);
		getListView().setPadding(0, 0, 0, padding);
	}

	@Override
	protected ScrollableListView onNewListView(Context context) {
		return new GameVideoScrollableListView(this, context);
	}

	// position 0 is the banner row, so video items start at position 1
	public HashMap<String, Object> getItemData(int position) {
		// Only valid for video rows, that is positions 1 to items.size(); the footer position
		// would run past the list.
		return items.get(position - 1);
	}

	void refreshIfChanged(HashMap<String, Object> result) {
		// Only the exact string "true" triggers the reload; a Boolean true under "changed" does
		// not match.
		if (result != null && "true".equals(result.get("changed"))) {
			getParent().performPulling(true);
		}
	}

	@Override
	public void onPullDown(int percent) {
		header.onPullDown(percent);
	}

	public void startBanner() {
		if (banner != null) {
			banner.startFlipping();
		}
	}

	public void updatePullState(float y) {
		if (banner != null) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// A pull counts only below the banner. In landscape half its bottom edge is
				// enough, so with a bottom of 400 landscape needs y > 200 and portrait needs y >
				// 400.
				canPull = y > banner.getBottom() / 2;
			} else {
				canPull = y > banner.getBottom();
			}
		} else {
			canPull = false;
		}
	}

	@Override
	public void onReversed() {
		header.onReversed();
	}

	public void stopBanner() {
		if (banner != null) {
			banner.stopFlipping();
		}
	}

	public void setSortType(int sortType) {
		// Only a real change of sort resets paging, and it does not reload by itself; the next
		// load then starts from page 0.
		if (this.sortType != sortType) {
			this.sortType = sortType;
			this.page = 0;
			this.totalCount = 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// The three types are 0 banner, 1 video and 2 footer, matching getItemViewType.
		return 3;
	}

	@Override
	public int getCount() {
		// With 20 items and totalCount 45 this gives 20 + 1 footer + 1 banner = 22. With
		// totalCount 20 or less there is no footer, giving 21.
		int count = items == null ? 0 : items.size();
		if (totalCount > count) {
			count += 1;
		}
		return count + 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Position items.size() + 1 is the footer. This reads items directly, so unlike getCount
		// it does not allow a null list.
		return position == 0 ? 0 : (position > items.size() ? 2 : 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		switch (getItemViewType(position)) {
		case 0: {
			view = getBannerView(convertView, parent);
		} break;
		case 1: {
			view = getVideoItemView(position, convertView, parent);
		} break;
		case 2: {
			view = getFooterView(convertView, parent);
		} break;
		}
		return view;
	}

	private View getBannerView(View convertView, ViewGroup parent) {
		// The banner is built and its slides requested only for a new view; a recycled banner row
		// keeps its adapter and is not reloaded.
		if (convertView == null) {
			banner = new SrecGallery(context);
			convertView = banner;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				banner.setPadding(padding, padding, padding, 0);
			}
			loadBanners();
		}
		return convertView;
	}

	private View getVideoItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecVideoListItemPort(context);
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bindPortraitItem(position, (SrecVideoListItemPort) convertView, parent);
		} else {
			bindLandscapeItem(position, (SrecVideoListItemPort) convertView, parent);
		}
		return convertView;
	}

	private void bindPortraitItem(int position, SrecVideoListItemPort v, ViewGroup parent) {
		HashMap<String, Object> item = getItemData(position);
		v.setTag(item);

		v.avatarView.setRound(avatarRadius);
		int avatarResId = R.getBitmapRes(context, "srec_default_user_icon");
		v.avatarView.execute((String) item.get("avatar"), avatarResId);
		v.avatarView.setTag(v);
		v.avatarView.setOnClickListener(this);

		v.nicknameView.setText((String) item.get("nickname"));

		// Unboxing needs "createat" to hold a Long and "length" an Integer; a missing key or
		// another number type throws here.
		long time = (Long) item.get("createat");
		v.timeView.setText(MilaLiaApi.formatTimeAgo(time));

		v.posterView.getLayoutParams().width = R.getScreenWidth(context);
		v.posterView.getLayoutParams().height = posterHeight;
		v.posterView.setScaleToCropCenter(true);
		v.posterView.execute((String) item.get("poster"), 0);
		v.posterView.setTag(v);
		v.posterView.setOnClickListener(this);

		int duration = (Integer) item.get("length");
		v.durationView.setText(MilaLiaApi.formatDuration(duration));

		v.titleView.setText((String) item.get("title"));

		// Going through String.valueOf accepts both a Boolean true and the string "true" in any
		// case; LikeCallback stores a Boolean.
		boolean liked = "true".equals(String.valueOf(item.get("liked")).toLowerCase());
		v.likeButton.setBackgroundResource(R.getBitmapRes(context, liked ? "srec_like_liked_back" : "srec_like_back"));
		// A recycled row can keep a listener from an unliked item, so onClick checks "liked" again
		// before sending a like.
		if (!liked) {
			v.likeButton.setOnClickListener(this);
		}
		v.likeButton.setTag(v);
		v.likeIcon.setBackgroundResource(R.getBitmapRes(context, liked ? "srec_like" : "srec_dislike"));
		v.likesView.setText(String.valueOf(item.get("likes")));
		// White text for a liked item, grey otherwise.
		v.likesView.setTextColor(liked ? 0xffffffff : 0xffbac0c3);

		v.commentsView.setText(String.valueOf(item.get("comments")));
		v.viewsView.setText(String.valueOf(item.get("views")));

		v.dividerView.setVisibility(View.INVISIBLE);
	}

	private void bindLandscapeItem(int position, SrecVideoListItemPort v, ViewGroup parent) {
		HashMap<String, Object> item = getItemData(position);
		v.setTag(item);
		// Only landscape rows listen on the whole row. A tap there opens the comment dialog, the
		// same as a tap on the poster.
		v.setOnClickListener(this);

		v.avatarView.setRound(avatarRadius);
		int avatarResId = R.getBitmapRes(context, "srec_default_user_icon");
		v.avatarView.execute((String) item.get("avatar"), avatarResId);
		v.avatarView.setTag(v);
		v.avatarView.setOnClickListener(this);

		long time = (Long) item.get("createat");
		v.timeView.setText(MilaLiaApi.formatTimeAgo(time));

		v.posterView.getLayoutParams().width = landscapePosterWidth;
		v.posterView.getLayoutParams().height = landscapePosterHeight;
		v.posterView.setScaleToCropCenter(true);
		v.posterView.setRound(padding, 0.0f, 0.0f, padding);
		v.posterView.execute((String) item.get("poster"), 0);
		v.posterView.setTag(v);
		v.posterView.setOnClickListener(this);

		int duration = (Integer) item.get("length");
		v.durationView.setText(MilaLiaApi.formatDuration(duration));

		v.titleView.setText((String) item.get("title"));

		v.likesView.setText(String.valueOf(item.get("likes")));

		v.commentsView.setText(String.valueOf(item.get("comments")));
		v.viewsView.setText(String.valueOf(item.get("views")));
	}

	private View getFooterView(View convertView, ViewGroup parent) {
		TextView footer;
		if (convertView == null) {
			footer = new TextView(context);
			footer.setGravity(Gravity.CENTER);
			// The footer has no tag, so onClick sees a null tag and loads the next page with the
			// current page value.
			footer.setOnClickListener(this);
		} else {
			footer = (TextView) convertView;
		}
		if (totalCount <= items.size()) {
			footer.setText("");
			footer.setMinHeight(0);
		} else {
			footer.setText(R.getStringRes(context, "srec_click_for_next_page"));
			footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
			footer.setMinHeight(ScreenUtils.dpToPx(48));
		}
		return footer;
	}

	@Override
	public boolean isPullReady() {
		// Both the position check and the list's own readiness must pass before a pull starts.
		return canPull && super.isPullReady();
	}

	@Override
	public View getHeaderView() {
		// The header is created here, and onPullDown, onReversed and onRequest use it, so this
		// must run before any of them.
		header = new SrecPullToRefreshHeader(context);
		return header;
	}

	@Override
	public void onRequest() {
		header.onRequest();
		// A refresh starts at page 0. totalCount at 0 hides the footer until the load callback
		// fills it in again.
		page = 0;
		totalCount = 0;
		loadVideoList();
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Only the footer has no tag, since every item view and its child views are tagged.
		if (tag == null) {
			loadVideoList();
		} else {
			HashMap<String, Object> item;
			SrecVideoListItemPort port;
			if (v instanceof SrecVideoListItemPort) {
				port = (SrecVideoListItemPort) v;
				item = (HashMap<String, Object>) tag;
			} else {
				// A child view (avatar, poster or like button) is tagged with its row, and the
				// row's own tag is the item map.
				port = (SrecVideoListItemPort) tag;
				item = (HashMap<String, Object>) port.getTag();
			}
			if (v.equals(port.avatarView)) {
				String uid = (String) item.get("userid");
				ExclusivePage profile = new ExclusivePage();
				// context must be a MobUIShell whose executor is a VideoPage, otherwise the cast
				// throws.
				VideoPage videoPage = (VideoPage) ((MobUIShell) context).getExecutor();
				profile.setBackground(videoPage.getBackground());
				profile.setUserId(uid);
				profile.showForResult(context, null, new ProfileResultCallback(this));
			} else if (v.equals(port) || v.equals(port.posterView)) {
				String videoid = (String) item.get("id");
				if (!TextUtils.isEmpty(videoid)) {
					CommentDialog dialog = new CommentDialog();
					VideoPage videoPage = (VideoPage) ((MobUIShell) context).getExecutor();
					dialog.setBackground(videoPage.getBackground());
					dialog.setVideoId(videoid);
					dialog.showForResult(context, null, new VideoDetailResultCallback(this));
				}
			} else if (v.equals(port.likeButton)) {
				// The check is repeated here because a recycled row may still carry the like
				// listener from an unliked item.
				boolean liked = "true".equals(String.valueOf(item.get("liked")).toLowerCase());
				if (!liked) {
					String videoid = (String) item.get("id");
					if (!TextUtils.isEmpty(videoid)) {
						// The callback gets the map and the row so that, on success, it can mark
						// the item liked and read the displayed count.
						LikeCallback cb = new LikeCallback(this, context, item, port);
						cb.setErrorKey("srec_operation_failed");
						MilaLiaApi.likeVideo(videoid, cb);
					}
				}
			}
		}
	}

	private void loadVideoList() {
		VideoListLoadCallback callback = new VideoListLoadCallback(this, context);
		// Requests 20 videos for the current page and sort type.
		MilaLiaApi.getAppVideos(null, page, 20, sortType, callback);
	}

	private void loadBanners() {
		BannerLoadCallback callback = new BannerLoadCallback(this, getContext());
		MobUIShell activity = (MobUIShell) getContext();
		// Slide type 1 means portrait and 2 anything else. It is read from the shell's executor
		// each time, not from the orientation field.
		int type = activity.getExecutor().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
		MilaLiaApi.getSlides(type, callback);
	}

}
