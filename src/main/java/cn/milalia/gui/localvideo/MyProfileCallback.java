/*
 * Handles getAppInfo's result for MyProfilePage. It shows the profile with the "videonum" count,
 * or with 0 when reading or parsing that field throws, for example on a null result. It then
 * always creates the video adapter and reloads it.
 */
package cn.milalia.gui.localvideo;

import android.content.Context;

import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

class MyProfileCallback extends TaskDialogCallback {
	final MyProfilePage page;

	MyProfileCallback(MyProfilePage page, Context context) {
		super(context);
		this.page = page;
	}

	@Override
	public void onSuccess(Object data) {
		HashMap<String, Object> res = (HashMap<String, Object>) data;
		try {
			int videoCount = R.parseInt(String.valueOf(res.get("videonum")));
			page.showProfile(videoCount);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			page.showProfile(0);
		}

		page.initAdapter();
		page.videoAdapter.reload();
	}
}
