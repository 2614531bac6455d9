/*
 * Shows the signed-in user's own profile and video list. `onCreate` fills the page at once from
 * the cached user map, then `fetchProfile` asks the server for fresh data, and
 * `ProfileUpdateCallback` merges it into the cache and calls `bindProfile` again. The header
 * background is a thumbnail of the latest local video, drawn vertically centred on a bitmap the
 * size of the background view. The local-video entry opens `BackgroundPage` for a result, and
 * `ProfileRefreshResult` repeats the bind, list, fetch and reload sequence when it reports a
 * refresh. Every method reads `layout`, so `onCreate` must build it first.
 */
package cn.milalia.gui.localvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.TaskDialogCallback;
import cn.milalia.biz.UserManager;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.components.list.ProfileVideoAdapter;
import cn.milalia.gui.layouts.land.SrecMyProfileLand;
import cn.milalia.gui.page.BackgroundPage;
import cn.milalia.gui.page.BasePage;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;

import java.util.HashMap;

/** 自己的视频列表页面 */
public class MyProfileActivity extends BasePage implements View.OnClickListener {
	/**
	 * Created in onCreate; no other method may run before that, since every one of them
	 * dereferences it.
	 */
	private SrecMyProfileLand layout;
	/**
	 * Must be set before onCreate to take effect on the window; when null a plain colour is used
	 * instead. It is also handed on to BackgroundPage.
	 */
	private BitmapDrawable background;
	/**
	 * Package-private so ProfileRefreshResult can call reload on the rebuilt adapter.
	 */
	ProfileVideoAdapter videoAdapter;

	/**
	 * Draws bmp at the left edge with top offset (viewHeight - bmpHeight) / 2, e.g. 400 and 300
	 * give 50. A taller bitmap gets a negative offset and loses equal strips top and bottom. A
	 * view not yet laid out has zero size, and createBitmap throws on that.
	 */
	private Bitmap centerOnCanvas(Bitmap bmp) {
		int width = layout.backgroundView.getWidth();
		int height = layout.backgroundView.getHeight();
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bmp, 0, (height - bmp.getHeight()) / 2, paint);

		return bm;
	}

	/**
	 * Runs from onCreate and again from both callbacks, so it only sets listeners, text and
	 * visibility and stays safe to repeat.
	 */
	final void bindProfile() {
		layout.backButton.setOnClickListener(this);

		// 先用本地已有数据填充
		HashMap<String, Object> userInf = UserManager.getInstance(activity).getUserInfo();

		// 头像
		int r = ScreenUtils.dpToPx(28);
		layout.avatarView.setRound(r);
		int defaultUserIcon = R.getBitmapRes(activity, "srec_default_user_icon");
		layout.avatarView.execute((String) userInf.get("avatar"), defaultUserIcon);

		// 昵称
		layout.nicknameText.setText((String) userInf.get("nickname"));

		// 视频个数
		int videoSumId = R.getStringRes(activity, "srec_video_sum");
		// The "videos" key is the one ProfileUpdateCallback writes from the server's "videonum"; a
		// missing entry shows as the text "null".
		String videoSum = activity.getString(videoSumId, String.valueOf(userInf.get("videos")));
		layout.videoCountText.setText(videoSum);

		// 本地视频个数
		int localVideos = VideoInfo.load().size();
		// The count of locally saved videos decides between the empty view and the local-video
		// entry.
		if (localVideos > 0) {
			try {
				// The thumbnail is requested at the view's width, and centerOnCanvas then places
				// it vertically.
				Bitmap bmp = VideoInfo.getLatest().makeThumbnail(layout.backgroundView.getWidth());
				BitmapDrawable bd = new BitmapDrawable(activity.getResources(), centerOnCanvas(bmp));
				layout.backgroundView.setBackground(bd);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				layout.backgroundView.setBackgroundColor(0xffffffff);
			}
			int pluralId = R.getPluralsRes(activity, "srec_there_are_x_local_videos");
			// The plural form is chosen by the count, and String.format then puts the number
			// itself into the text.
			String str = activity.getResources().getQuantityString(pluralId, localVideos);
			layout.localVideoText.setText(String.format(str, localVideos));
			layout.emptyView.setVisibility(View.GONE);
			layout.localVideoEntry.setVisibility(View.VISIBLE);
			// The click listener is only registered while the entry is visible.
			layout.localVideoEntry.setOnClickListener(this);
		} else {
			layout.emptyView.setVisibility(View.VISIBLE);
			layout.localVideoEntry.setVisibility(View.GONE);
		}
	}

	final void initVideoList() {
		videoAdapter = new ProfileVideoAdapter(activity);
		videoAdapter.setCountView(layout.videoCountText);
		layout.videoList.setAdapter(videoAdapter);
	}

	final void fetchProfile() {
		TaskDialogCallback callback = new ProfileUpdateCallback(this, activity);
		// Passes null as the user id, whereas OtherProfileActivity passes a specific userId.
		MilaLiaApi.getProfile(null, callback);
	}

	public void setBackground(BitmapDrawable bg) {
		background = bg;
	}

	public BitmapDrawable getBackground() {
		return background;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.backButton)) {
			finish();
		} else if (v.equals(layout.localVideoEntry)) {
			// The same window background goes to the new page, and its result returns through
			// ProfileRefreshResult.
			BackgroundPage panel = new BackgroundPage();
			panel.setBackground(getBackground());
			FakeActivity receiver = new ProfileRefreshResult(this);
			panel.showForResult(activity, null, receiver);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 背景
		if (background == null) {
			// With no background supplied, a colour built by BitmapHelper.mixAlpha fills the
			// window.
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(BitmapHelper.mixAlpha(0x7f000000, 0xffffff)));
		} else {
			activity.getWindow().setBackgroundDrawable(background);
		}

		// 布局
		layout = new SrecMyProfileLand(activity);
		activity.setContentView(layout);

		// bindProfile and initVideoList run before fetchProfile, so the callback finds the layout
		// and adapter ready; reload comes last, after the adapter is attached to the list.
		bindProfile();
		initVideoList();
		fetchProfile();
		videoAdapter.reload();
	}

}
