/*
 * Answers each share outcome with a toast. On completion it also rebuilds the share parameters
 * from the constructor values. It then reports them through afterShared together with the video
 * id, platform name and platform id.
 */
package cn.milalia.gui.localvideo;

import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.page.VideoActivityPresenter;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

public class ShareCallback extends SdkConfig.ShareListener {
	final VideoActivityPresenter presenter;
	final String shareUrl;
	final String message;
	final String imagePath;

	public ShareCallback(VideoActivityPresenter presenter, String shareUrl, String message,
			String imagePath) {
		this.presenter = presenter;
		this.shareUrl = shareUrl;
		this.message = message;
		this.imagePath = imagePath;
	}

	@Override
	public void onCancel(SdkConfig.DataListener platform, int platformId) {
		int id = R.getStringRes(presenter.activity, "srec_share_cancel");
		Toast.makeText(presenter.activity, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SdkConfig.DataListener platform, int platformId,
			Throwable throwable) {
		// The superclass handler runs before the error is logged and the toast shown.
		super.onError(platform, platformId, throwable);
		MilaLiaLog.getLogger().w(throwable);
		int id = R.getStringRes(presenter.activity, "srec_share_failed");
		Toast.makeText(presenter.activity, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SdkConfig.DataListener platform, int platformId,
			HashMap<String, Object> res) {
		// The success toast appears before the report is built, so a failing report is only
		// logged.
		int id = R.getStringRes(presenter.activity, "srec_share_success");
		Toast.makeText(presenter.activity, id, Toast.LENGTH_SHORT).show();
		try {
			String videoId = null;
			// videoId takes the text after the last '/', for example "/a/b/c.mp4" gives "c.mp4".
			// It stays null for an empty shareUrl or one without '/'.
			int start = TextUtils.isEmpty(shareUrl) ? -1 : shareUrl
					.lastIndexOf('/');
			if (start > -1) {
				videoId = shareUrl.substring(start + 1);
			}
			String platformName = platform.getName();
			SdkConfig.ShareParams params = new SdkConfig.ShareParams();
			params.setShareType(6);
			params.setTitle(presenter.activity.getString(R.getStringRes(
					presenter.activity, "srec_share_a_video_clip")));
			params.setText(message + " " + shareUrl);
			params.setUrl(shareUrl);
			params.setTitleUrl(shareUrl);
			params.setSiteUrl(shareUrl);
			params.setImagePath(imagePath);
			// The report carries the params' toString text as its share data.
			String shareData = params.toString();
			// A new SdkConfig is created here only to map the platform name to its id.
			MilaLiaApi.afterShared(videoId, platformName, new SdkConfig(
					presenter.activity).getPlatformId(platform.getName()), shareData, null);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}
}
