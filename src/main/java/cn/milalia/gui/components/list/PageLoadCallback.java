/*
 * Handles one page of the remote video list for VideoListAdapter. It reads list, pageindex and
 * total from the reply, appends the items, advances the adapter's pageIndex, then recounts pages
 * and redraws.
 */
package cn.milalia.gui.components.list;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

class PageLoadCallback extends TaskDialogCallback {
	final VideoListAdapter adapter;

	PageLoadCallback(VideoListAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(final Object result) {
		HashMap<String, Object> res = (HashMap<String, Object>) result;
		ArrayList<HashMap<String, Object>> list
		= (ArrayList<HashMap<String, Object>>) res.get("list");
		// A missing list counts as empty. In that case totalCount drops to the number of items
		// already held, which stops the adapter's onScreenChange from requesting more pages.
		if(list == null) {
			list = new ArrayList<HashMap<String,Object>>();
		}
		if(list.size() <= 0) {
			// 没有加载出数据，则不更新页码索引
			adapter.totalCount = adapter.items.size();
			adapter.updatePageCount();
			adapter.invalidate();
		} else {
			int pageIndex = (Integer) res.get("pageindex");
			if(pageIndex == adapter.pageIndex) {
				// 看看是否反馈中的页面索引和我想要的相等，只有相等时，才接着处理
				if(pageIndex == 0) {
					// Page 0 is what reload requests, so the items it replaces are cleared before
					// the new ones are appended.
					adapter.items.clear();
				}
				// pageIndex now names the next page to request; for example, a reply for page 2
				// sets it to 3.
				adapter.pageIndex = pageIndex + 1;
				adapter.totalCount = (Integer) res.get("total");
				try {
					// 顺便设置一下视频总数
					HashMap<String, Object> user = UserManager.getInstance(adapter.context).getUserInfo();
					int v = (Integer) user.get("videos");
					// The label takes the server total when it differs from the user's own video
					// count. Any failure here, including a missing countView, is only logged.
					if(v != adapter.totalCount) {
						int resId = R.getStringRes(adapter.context, "srec_video_sum");
						String str = adapter.context.getString(resId, String.valueOf(adapter.totalCount));
						adapter.countView.setText(str);
					}
				} catch(Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}

				// 追加数据
				adapter.items.addAll(list);
				// 更新页数
				adapter.updatePageCount();
				// 重新绘制所有界面
				adapter.invalidate();
			}
		}
	}
}
