/*
 * After a successful like request, marks the item map as liked and sets its like count to one more
 * than the number shown in the row. It then redraws the list so the row rebinds with the liked
 * style.
 */
package cn.milalia.gui.components.port;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.layouts.port.SrecVideoListItemPort;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

class LikeCallback extends TaskDialogCallback {
	final HashMap itemMap;
	final SrecVideoListItemPort itemView;
	final GameVideoListAdapter adapter;

	LikeCallback(GameVideoListAdapter adapter, Context context, HashMap itemMap, SrecVideoListItemPort itemView) {
		super(context);
		this.adapter = adapter;
		this.itemMap = itemMap;
		this.itemView = itemView;
	}

	@Override
	public void onSuccess(Object result) {
		itemMap.put("liked", true);
		try {
			// The count comes from the displayed text, so "12" becomes 13. If the text can't be
			// parsed, the item is still marked liked and the failure is only logged.
			int likes = R.parseInt(itemView.likesView.getText().toString());
			itemMap.put("likes", likes + 1);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		adapter.notifyDataSetChanged();
	}
}
