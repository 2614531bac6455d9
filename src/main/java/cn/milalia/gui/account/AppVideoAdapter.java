/*
 * Backs the game page's list with video maps from the server, loaded in pages. loadNextPage sends
 * a request whose callback appends rows, advances pageIndex and sets totalCount. getView asks for
 * another page when it draws the last row and fewer than totalCount are held. The loading flag
 * stops a second request from starting while one is out.
 */
package cn.milalia.gui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.layouts.port.SrecVideoDetailsPortBodyListVideoItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The videos of one app, 20 a request; showing the last row loads the next page while there are
 * more. A tap opens the video's details.
 */
class AppVideoAdapter extends BaseAdapter implements View.OnClickListener {
	final PortraitTextPresenter page;
	final String appKey;
	final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index of the next page to request: it starts at 0 and the callback adds one after each page.
	 */
	int pageIndex;
	/**
	 * Starts at 0, so getView asks for no page until the first response sets it.
	 */
	int totalCount;
	boolean loading;

	AppVideoAdapter(PortraitTextPresenter page, String appKey) {
		this.page = page;
		this.appKey = appKey;
	}

	void loadNextPage() {
		loading = true;
		AppVideosCallback callback = new AppVideosCallback(this, page.activity);
		callback.setErrorKey("srec_operation_failed");
		MilaLiaApi.getAppVideos(appKey, pageIndex, 20, 4, callback);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecVideoDetailsPortBodyListVideoItem(parent.getContext());
			// The listener is set only on newly made rows, and recycled rows keep it. The tag set
			// below tells onClick which video was tapped.
			convertView.setOnClickListener(this);
		}
		SrecVideoDetailsPortBodyListVideoItem row = (SrecVideoDetailsPortBodyListVideoItem) convertView;
		HashMap<String, Object> item = items.get(position);
		row.setTag(item);
		row.thumbnail.execute((String) item.get("poster"), 0);
		row.titleView.setText((String) item.get("title"));
		row.playCountView.setText(String.valueOf(item.get("views")));
		row.durationView.setText(MilaLiaApi.formatDuration((Integer) item.get("length")));
		// Example: totalCount is 45 and 40 items are held. Drawing row 39 while not loading
		// requests page 2, because pageIndex is already 2 after two pages.
		if (position == items.size() - 1 && items.size() < totalCount && !loading) {
			loadNextPage();
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> item = (HashMap<String, Object>) v.getTag();
		CommentDialog dialog = new CommentDialog();
		// The details page reuses the game page's background, and CommentDialog.onCreate puts it
		// on its window.
		dialog.setBackground(page.page.getBackground());
		dialog.setVideoId((String) item.get("id"));
		dialog.show(v.getContext(), null);
	}

}
