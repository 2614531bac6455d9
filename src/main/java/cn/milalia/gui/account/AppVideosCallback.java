/*
 * Applies one page to the adapter. It appends the list and advances the page index. It takes the
 * server total, unless the page is empty: then the current size becomes the total, so getView
 * stops requesting. onFinish also clears the loading flag.
 */
package cn.milalia.gui.account;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

/** Appends a page of the game page's videos; an empty page ends the paging. */
class AppVideosCallback extends TaskDialogCallback {
	final AppVideoAdapter adapter;

	AppVideosCallback(AppVideoAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(Object result) {
		HashMap<String, Object> res = (HashMap<String, Object>) result;
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) res.get("list");
		adapter.items.addAll(list);
		adapter.pageIndex++;
		adapter.totalCount = list.isEmpty() ? adapter.items.size() : (Integer) res.get("total");
		adapter.loading = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFinish() {
		adapter.loading = false;
	}

}
