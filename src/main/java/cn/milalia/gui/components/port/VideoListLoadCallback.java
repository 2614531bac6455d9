/*
 * Completes one GameVideoListAdapter page request, writing into its items, page and totalCount.
 */
package cn.milalia.gui.components.port;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds one page of getAppVideos to the video centre list and ends its pull. A reply for another
 * page than the one awaited (a refresh started meanwhile) is dropped.
 */
class VideoListLoadCallback extends TaskDialogCallback {
	final GameVideoListAdapter adapter;

	VideoListLoadCallback(GameVideoListAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		HashMap<String, Object> res = (HashMap<String, Object>) result;
		if ((Integer) res.get("pageindex") == adapter.page) {
			// Page 0 replaces the old rows, so a refresh keeps showing them until its first page
			// arrives.
			if (adapter.page == 0) {
				adapter.items.clear();
			}
			adapter.items.addAll((ArrayList<HashMap<String, Object>>) res.get("list"));
			adapter.page++;
			// The total is taken again from every accepted reply.
			adapter.totalCount = (Integer) res.get("total");
			adapter.notifyDataSetChanged();
			adapter.getParent().stopPulling();
		}
	}

	@Override
	public void onFinish() {
		// Ends the pull whatever onSuccess decided, so a dropped reply still stops the header once
		// onFinish runs.
		adapter.getParent().stopPulling();
	}
}
