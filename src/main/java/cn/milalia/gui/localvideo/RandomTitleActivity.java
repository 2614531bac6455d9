/*
 * Gives a video a random title, then opens the editor. `start` requests app info behind a loading
 * dialog. `RandomTitleCallback` calls `applyRandomTitle` and then `showTitleEditor`. When
 * `VideoActivity` returns, `RandomTitleResult` calls `handleResult`, which may delete the video
 * and always finishes this page.
 */
package cn.milalia.gui.localvideo;

import android.app.Dialog;
import android.text.TextUtils;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.VideoActivity;
import cn.milalia.gui.page.VideoInfoPresenter;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** 显示随机标题的页面 */
public class RandomTitleActivity extends VideoInfoPresenter {

	/**
	 * Picks one entry from "titles" uniformly, then replaces each "{key}" with the video's att
	 * data value, e.g. "{name} clip" with name=Ann becomes "Ann clip". Without a video or att data
	 * the title is dropped. An empty result leaves the label unchanged, and exceptions are only
	 * logged, so the editor still opens.
	 */
	void applyRandomTitle(HashMap<String, Object> result) {
		try {
			String title = null;
			ArrayList<HashMap<String, Object>> titles = (ArrayList<HashMap<String, Object>>) result.get("titles");
			if (titles != null && titles.size() > 0) {
				// Seeded with the current time for each call.
				int index = new Random(System.currentTimeMillis()).nextInt(titles.size());
				HashMap<String, Object> item = titles.get(index);
				title = (String) item.get("title");
				if (video != null && video.getAttData() != null) {
					for (Map.Entry<String, String> e : video.getAttData().entrySet()) {
						String k = "{" + e.getKey() + "}";
						title = title.replace(k, e.getValue());
					}
				} else {
					title = null;
				}
			}
			if (!TextUtils.isEmpty(title)) {
				video.setLabel(title);
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}

	final void handleResult(HashMap<String, Object> result) {
		// 编辑页要求结束时删除视频
		if (result != null && result.containsKey("deleteOnFinish")) {
			video.delete();
		}
		page.finish();
	}

	/**
	 * The editor edits the same video object, whose label may already have been set.
	 */
	final void showTitleEditor() {
		// 启动视频编辑页面
		VideoActivity videoActivity = new VideoActivity();
		videoActivity.setVideoInfo(video);
		FakeActivity receiver = new RandomTitleResult(this);
		videoActivity.showForResult(activity, null, receiver);
	}

	@Override
	public void start() {
		// 获取随机标题
		Dialog loading = ScreenUtils.createLoadingDialog(activity);
		loading.show();
		TaskDialogCallback callback = new RandomTitleCallback(this, activity);
		callback.setDialog(loading);
		MilaLiaApi.getAppInfo(null, callback);
	}

}
