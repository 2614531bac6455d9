/*
 * Share screen for one recorded video. start builds the layout, registers the page as the video's
 * update listener, and requests app info behind a loading dialog. ShareDataCallback returns that
 * reply to fillView, which wires the click handlers and fills in the cover, duration, size, a
 * suggested title and the share button's visibility. shareToPlatforms uses coverPath as the share
 * image, and only fillView sets coverPath. The publish and share clicks both call video.share with
 * the edited title; they pass different completion runnables. Upload progress arrives in onUpdate
 * and is forwarded through UIHandler.
 */
package cn.milalia.gui.account;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.SdkConfig;
import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.layouts.port.LoadingView;
import cn.milalia.gui.layouts.port.SrecMainSharePort;
import cn.milalia.gui.layouts.port.UploadBar;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.page.VideoInfoPage;
import cn.milalia.gui.page.VideoInfoPresenter;
import cn.milalia.gui.page.VideoPage;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.FakeActivity;
import com.mob.tools.MobUIShell;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import lombok.SneakyThrows;

public class VideoSharePage extends VideoInfoPresenter implements View.OnClickListener, VideoInfo.OnUpdateListener {
	/**
	 * Root layout, set as the content view in start; every click check and view lookup on this
	 * page goes through it.
	 */
	SrecMainSharePort sharePort;
	LoadingView loadingView;
	UploadBar uploadLayout;
	/**
	 * Path of the saved thumbnail. It is written in fillView and used as the share image, and it
	 * stays null until a save succeeds.
	 */
	String coverPath;
	/**
	 * Within this class, only release reads this flag.
	 */
	boolean uploaded;

	// 通过分享面板分享视频链接
	void shareToPlatforms(String title) {
		// The post text is the title, a space, then the share URL, and the same URL fills the url,
		// title-URL and site-URL slots. Any failure while building or showing the panel is logged
		// and reported with a short toast instead of propagating.
		try {
			SdkConfig.ShareBuilder builder = new SdkConfig.ShareBuilder();
			int resId = R.getStringRes(activity, "srec_share_a_video_clip");
			builder.setTitle(activity.getString(resId));
			String url = video.getShareUrl();
			builder.setText(title + " " + url);
			builder.setUrl(url);
			builder.setTitleUrl(url);
			builder.setSiteUrl(url);
			builder.setImagePath(coverPath);
			builder.setCallback(new ClipShareListener(this, url, title));
			builder.setParentView(sharePort);
			builder.show(activity);
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int resId = R.getStringRes(activity, "srec_share_failed");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs with the app-info response. Each block below has its own try, so a failure in one of
	 * the cover, duration, size or title steps is only logged and the remaining steps still run.
	 */
	void fillView(HashMap<String, Object> resp) {
		sharePort.backButton.setOnClickListener(this);
		sharePort.avatar.setOnClickListener(this);
		sharePort.cover.setOnClickListener(this);
		sharePort.publishButton.setOnClickListener(this);
		sharePort.shareButton.setOnClickListener(this);

		// The avatar URL comes from the cached user info, and the default icon resource is the
		// fallback image.
		HashMap<String, Object> info = UserManager.getInstance(activity).getUserInfo();
		int resId = R.getBitmapRes(activity, "srec_default_user_icon");
		sharePort.avatar.execute((String) info.get("avatar"), resId);

		// 呈现封面
		try {
			// The thumbnail is sized to the cover view's current width, and makeRoundedCover then
			// fits it into a bitmap of the view's full width and height.
			int width = sharePort.cover.getWidth();
			coverPath = video.saveThumbnail(activity, width);
			Bitmap bm = BitmapHelper.getBitmap(coverPath);
			sharePort.cover.setBackground(new BitmapDrawable(activity.getResources(), makeRoundedCover(bm)));
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		// 呈现时长
		try {
			// The value is divided by 1000, truncated, and raised to at least 1. For example, 800
			// gives 0 and so shows as 1.
			int duration = (int) (video.getDuration() / 1000);
			int d = duration < 1 ? 1 : duration;
			sharePort.duration.setText(MilaLiaApi.formatDuration(d));
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		// 呈现大小
		try {
			// Whole KB. Below 1 KB the label shows 1 KB, below 1024 KB it shows KB, and otherwise
			// it shows MB with two decimals taken from the remainder: 2,560 KB gives m=2 and
			// l=512, 512*100/1024=50, so the label reads 2.50 MB.
			int kb = (int) (video.getFileSize() / 1024);
			if(kb < 1) {
				sharePort.size.setText("1 KB");
			} else if(kb < 1024) {
				sharePort.size.setText(kb + " KB");
			} else {
				int m = kb / 1024;
				int l = kb % 1024;
				sharePort.size.setText(String.format("%d.%02d MB", m, l * 100 / 1024));
			}
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		// 构造标题
		try {
			// Picks one server title and replaces each {key} placeholder with the matching
			// att-data value, so 'My {game} clip' with game=X becomes 'My X clip'. Without att
			// data the picked title is dropped. The video's label changes only when a non-empty
			// title results.
			ArrayList<HashMap<String, Object>> titles = (ArrayList<HashMap<String, Object>>) resp.get("titles");
			String titleStr = null;
			if(titles != null && titles.size() > 0) {
				// A new Random seeded with the current time picks an index in [0, size).
				int index = new Random(System.currentTimeMillis()).nextInt(titles.size());
				titleStr = (String) titles.get(index).get("title");
				if(video != null && video.getAttData() != null) {
					Iterator<Map.Entry<String, String>> itr = video.getAttData().entrySet().iterator();
					while(itr.hasNext()) {
						Map.Entry<String, String> e = itr.next();
						titleStr = titleStr.replace("{" + e.getKey() + "}", e.getValue());
					}
				} else {
					titleStr = null;
				}
			}
			if(!TextUtils.isEmpty(titleStr)) {
				video.setLabel(titleStr);
			}
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		// The listener is added after setText, so filling in the initial text does not reach
		// TitleWatcher.
		sharePort.title.setText(video.getLabel());
		sharePort.title.addTextChangedListener(new TitleWatcher(this));

		// 呈现分享按钮
		int count = 0;
		// The share button is shown only when the SDK config reports at least one data listener. A
		// null array or any exception leaves count at 0 and hides the button.
		try {
			SdkConfig config = new SdkConfig(activity);
			SdkConfig.DataListener[] list = config.getDataListeners();
			count = list == null ? 0 : list.length;
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		sharePort.shareButton.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
	}

	@SneakyThrows
	public Bitmap makeRoundedCover(Bitmap bm) {
		// 制作一个四个角都是圆角矩形的bitmap
		int width = sharePort.cover.getWidth();
		int height = sharePort.cover.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(0xff000000);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawBitmap(bm, 0, (height - bm.getHeight()) / 2, paint);

		int rx = ScreenUtils.dpToPx(5);
		int ry = ScreenUtils.dpToPx(5);
		return BitmapHelper.roundBitmap(bitmap, width, height, rx, ry, rx, ry);
	}

	@Override
	public void start() {
		// The layout is built before the null check, so sharePort and its child views exist even
		// when there is no video. In that case only a toast is shown.
		sharePort = new SrecMainSharePort(activity);
		activity.setContentView(sharePort);
		loadingView = sharePort.loadingView;
		uploadLayout = sharePort.uploadLayout;

		if(video == null) {
			// 没有视频
			int resId = R.getStringRes(activity, "srec_load_video_failed");
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		} else {
			// After this call, the video reports progress to onUpdate and removal to onRemove on
			// this page.
			video.setOnUpdateListener(this);

			Dialog dlg = ScreenUtils.createLoadingDialog(activity);
			dlg.show();

			// The getAppInfo reply reaches fillView through ShareDataCallback, and the loading
			// dialog is handed to that callback.
			TaskDialogCallback result = new ShareDataCallback(this, activity);
			result.setDialog(dlg);
			MilaLiaApi.getAppInfo(null, result);
		}
	}

	@Override
	public void release() {
		// The video is deleted on release only once it is uploaded.
		if(video != null && uploaded) {
			video.delete();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched with equals against sharePort's children. The back and avatar
		// branches need activity to be a MobUIShell.
		if(v.equals(sharePort.backButton)) {
			// 返回按钮
			MobUIShell shell = (MobUIShell) activity;
			FakeActivity executor = shell.getExecutor();
			executor.finish();
		} else if(v.equals(sharePort.avatar)) {
			MobUIShell shell = (MobUIShell) activity;
			FakeActivity executor = shell.getExecutor();
			VideoPage sp = new VideoPage();
			// The avatar branch casts the executor to VideoInfoPage so the profile page can reuse
			// its background.
			sp.setBackground(((VideoInfoPage) executor).getBackground());
			sp.showProfile(MilaLiaApi.getContext(), null);
		} else if(v.equals(sharePort.cover)) {
			VideoPlayerPage sp = new VideoPlayerPage();
			// Plays the local file, using the video path parsed as a Uri.
			sp.setVideoUri(Uri.parse(video.getPath()));
			sp.show(activity, null);
		} else if(v.equals(sharePort.publishButton)) {
			// Publish and share both read the current, possibly edited, title and show the loading
			// view before calling video.share. Publish passes HideDialogRunnable; share passes
			// DismissAndShareRunnable, which also receives the title.
			String title = sharePort.title.getText().toString();
			loadingView.setShowing(true);
			video.share(v.getContext(), title, new HideDialogRunnable(this));
		} else if(v.equals(sharePort.shareButton)) {
			String title = sharePort.title.getText().toString();
			loadingView.setShowing(true);
			video.share(v.getContext(), title, new DismissAndShareRunnable(this, title));
		}
	}

	@Override
	public void onUpdate(VideoInfo info) {
		// Reads the progress and the cached state, treated here as uploading, right away, then
		// hands them to UIHandler with message 1 for UploadProgressHandler to apply.
		int progress = info.getProgress();
		boolean uploading = info.isCached();
		UIHandler.sendEmptyMessage(1, new UploadProgressHandler(this, progress, uploading));
	}

	/**
	 * This page takes no action when the video is removed.
	 */
	@Override
	public void onRemove(VideoInfo info) {}

}
