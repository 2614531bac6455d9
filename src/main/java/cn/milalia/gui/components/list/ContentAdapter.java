/*
 * A VideoListAdapter whose requestPage asks getAppVideos for 18 videos at the base class's
 * pageIndex, passing null as the app key and the stored sort mode.
 */
package cn.milalia.gui.components.list;

import android.content.Context;

import cn.milalia.biz.MilaLiaApi;

/**
 * The video centre's grid: this app's videos in the chosen sort mode (4 default, 2 hot, 1 by
 * time, 3 by likes).
 */
public class ContentAdapter extends VideoListAdapter {
	/**
	 * Starts at 4, the default tab's sort type.
	 */
	private int sortMode = 4;

	public ContentAdapter(Context context) {
		super(context);
	}

	public int getSortMode() {
		return sortMode;
	}

	/** Takes effect at the next reload. */
	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	@Override
	void requestPage(PageLoadCallback cb) {
		MilaLiaApi.getAppVideos(null, pageIndex, 18, sortMode, cb);
	}
}
