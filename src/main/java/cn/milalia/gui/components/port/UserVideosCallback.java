/*
 * Completes one PullListAdapter page request, writing into its items, page, totalCount and
 * loading.
 */
package cn.milalia.gui.components.port;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

/** Adds a page of a user's videos to the profile list and ends its pull; drops a stale page. */
class UserVideosCallback extends TaskDialogCallback {
	final PullListAdapter adapter;

	UserVideosCallback(PullListAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		HashMap<String, Object> res = (HashMap<String, Object>) result;
		// Only the awaited page counts: a reply for page 2 arriving after onRequest reset page to
		// 0 is dropped.
		if ((Integer) res.get("pageindex") == adapter.page) {
			// Page 0 replaces the old rows.
			if (adapter.page == 0) {
				adapter.items.clear();
			}
			adapter.items.addAll((ArrayList<HashMap<String, Object>>) res.get("list"));
			adapter.page++;
			adapter.totalCount = (Integer) res.get("total");
			adapter.notifyDataSetChanged();
			adapter.getParent().stopPulling();
		}
		adapter.loading = false;
	}

	@Override
	public void onFinish() {
		// loading is cleared either way, and the pull is ended here too, so a dropped reply still
		// stops the header once onFinish runs.
		adapter.loading = false;
		adapter.getParent().stopPulling();
	}
}
