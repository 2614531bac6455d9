package cn.milalia.gui.localvideo;

import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.gui.page.VideoActivityPresenter;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * Toasts the share outcome. On success it also reports the share through afterShared.
 */
public class ShareCallback extends SdkConfig.ShareListener {
	final VideoActivityPresenter presenter;
	final String filePath;
	final String prefix;
	final String link;

	public ShareCallback(VideoActivityPresenter presenter, String filePath, String prefix,
			String link) {
		this.presenter = presenter;
		this.filePath = filePath;
		this.prefix = prefix;
		this.link = link;
	}

	@Override
	public void onCancel(SdkConfig.DataListener shareInfo, int platform) {
		int id = R.getStringRes(presenter.activity, "srec_share_cancel");
		Toast.makeText(presenter.activity, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SdkConfig.DataListener shareInfo, int platform,
			Throwable throwable) {
		super.onError(shareInfo, platform, throwable);
		MilaLiaLog.getLogger().w(throwable);
		int id = R.getStringRes(presenter.activity, "srec_share_failed");
		Toast.makeText(presenter.activity, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SdkConfig.DataListener shareInfo, int platform,
			HashMap<String, Object> res) {
		int id = R.getStringRes(presenter.activity, "srec_share_success");
		Toast.makeText(presenter.activity, id, Toast.LENGTH_SHORT).show();
		// The toast is already shown, so a failure while reporting is only logged.
		try {
			String url = null;
			// url takes the file name after the last '/', for example "/a/b/c.mp4" gives "c.mp4".
			// It stays null for an empty path or one without '/'.
			int start = TextUtils.isEmpty(filePath) ? -1 : filePath
					.lastIndexOf('/');
			if (start > -1) {
				url = filePath.substring(start + 1);
			}
			String platformName = shareInfo.getName();
			SdkConfig.ShareParams params = new SdkConfig.ShareParams();
			params.setShareType(6);
			params.setTitle(presenter.activity.getString(R.getStringRes(
					presenter.activity, "srec_share_a_video_clip")));
			params.setText(prefix + " " + filePath);
			params.setUrl(filePath);
			params.setTitleUrl(filePath);
			params.setSiteUrl(filePath);
			params.setImagePath(link);
			// The filled params are passed to afterShared as their toString form.
			String wxformData = params.toString();
			MilaLiaApi.afterShared(url, platformName, new SdkConfig(
					presenter.activity).getPlatformId(shareInfo.getName()), wxformData, null);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}
}
