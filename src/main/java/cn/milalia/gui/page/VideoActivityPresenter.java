/*
 * Base for the video page presenters. setPage binds page, host and activity from one
 * VideoActivity, and setVideoInfo supplies the video. start and stop drive the lifecycle hooks,
 * which are empty here and overridden by subclasses. shareClip builds share parameters from
 * videoInfo and hands them to a platform listener, whose result goes to a ShareCallback. setPage
 * and setVideoInfo must both run before start, because subclasses read activity and videoInfo in
 * onCreate.
 */
package cn.milalia.gui.page;

import android.app.Activity;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.localvideo.ShareCallback;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.R;

/**
 * Presenter of a VideoActivity, which forwards its lifecycle here by hand: start runs onCreate and
 * onResume, stop runs onPause and onDestroy.
 */
public abstract class VideoActivityPresenter {
	public BasePage page;
	/** The same page, as the one to finish and to give the result to */
	protected FakeActivity host;
	public Activity activity;
	public VideoInfo videoInfo;

	public void setPage(VideoActivity page) {
		this.page = page;
		this.host = page;
		// The page's context must be an Activity, or this cast throws.
		this.activity = (Activity) page.getContext();
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void start() {
		onCreate();
		onResume();
	}

	/**
	 * onPause runs before onDestroy, so subclasses pause playback before they release it.
	 */
	public void stop() {
		onPause();
		onDestroy();
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** true keeps the page open */
	public boolean onFinish() {
		return false;
	}

	/**
	 * Shares the uploaded clip with share type 6. The video URL is used as the link, title link
	 * and site link. The text is the message, a space, then the URL: message "hi" and URL u give
	 * "hi u". Any failure is logged and shown as a share-failed toast.
	 */
	public void shareClip(SdkConfig.DataListener platform, String message) {
		try {
			SdkConfig.ShareParams sp = new SdkConfig.ShareParams();
			sp.setShareType(6);
			int resId = R.getStringRes(activity, "srec_share_a_video_clip");
			String title = activity.getString(resId);
			sp.setTitle(title);
			// One URL serves as the text suffix and as all three link fields.
			String shareUrl = videoInfo.getShareUrl();
			sp.setText(message + " " + shareUrl);
			sp.setUrl(shareUrl);
			sp.setTitleUrl(shareUrl);
			sp.setSiteUrl(shareUrl);

			// Thumbnail size is 168 dp converted to pixels.
			int size = ScreenUtils.dpToPx(168);
			// The path returned by saveThumbnail becomes the shared image.
			String thumbnail = videoInfo.saveThumbnail(activity, size);
			sp.setImagePath(thumbnail);

			// The listener is attached before share is called, so it is in place for the result.
			// It receives the URL, message and thumbnail path.
			platform.setShareListener(new ShareCallback(this, shareUrl, message, thumbnail));
			platform.share(sp);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int resId = R.getStringRes(activity, "srec_share_failed");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
