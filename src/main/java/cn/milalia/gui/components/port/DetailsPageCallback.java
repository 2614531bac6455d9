/*
 * Completes one VideoDetailsAdapter load for tab 0 or 2, writing only into that tab's slot of the
 * adapter's per-tab arrays.
 */
package cn.milalia.gui.components.port;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

/** Adds a page of popular videos or comments to its tab of the video details; drops a stale page. */
class DetailsPageCallback extends TaskDialogCallback {
	final VideoDetailsAdapter adapter;
	final int tab;

	DetailsPageCallback(VideoDetailsAdapter adapter, int tab, Context context) {
		super(context);
		this.adapter = adapter;
		this.tab = tab;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object result) {
		HashMap<String, Object> res = (HashMap<String, Object>) result;
		// A reply counts only if its page is the one the tab awaits: after refresh sets pages[tab]
		// to 0, a late reply for page 3 is dropped.
		if ((Integer) res.get("pageindex") == adapter.pages[tab]) {
			// Page 0 starts afresh, so rows kept through a refresh go only now.
			if (adapter.pages[tab] == 0) {
				adapter.rows[tab].clear();
			}
			adapter.rows[tab].addAll((ArrayList<HashMap<String, Object>>) res.get("list"));
			adapter.pages[tab]++;
			adapter.totals[tab] = (Integer) res.get("total");
			adapter.notifyDataSetChanged();
		}
		// loading is cleared for every reply, kept or dropped, and again in onFinish.
		adapter.loading[tab] = false;
	}

	@Override
	public void onFinish() {
		adapter.loading[tab] = false;
	}
}
