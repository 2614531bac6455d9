/*
 * Shows the locally stored videos in a view pager, 12 cells per page in a 3×4 grid. reload shows a
 * loading dialog and starts LoadVideosThread, whose list comes back in a VideoListLoaded message.
 * Each bound video reports to this adapter: onUpdate swaps in the new instance and redraws, and
 * onRemove drops it and finishes the host page with a refresh result once no videos are left.
 * Covers are cached as JPEG files named by video id, so later binds read them from disk instead of
 * making new thumbnails.
 */
package cn.milalia.gui.components.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.layouts.land.SrecUploadListItemLand;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.FakeActivity;
import com.mob.tools.MobUIShell;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadListAdapter extends ViewPagerAdapter implements VideoInfo.OnUpdateListener {
	/**
	 * Grid shape; 3 × 4 gives the 12 cells per page that updatePageCount divides by.
	 */
	private final int rowCount = 3;
	private final int columnCount = 4;
	/**
	 * 6 dp in pixels, used for the splitter views and the page's side padding.
	 */
	private int padding;
	ArrayList<VideoInfo> videos;
	private int pageCount;
	private Context context;
	/**
	 * Built in onRemove and passed to the host executor when the last video is removed.
	 */
	private HashMap<String, Object> result;
	Dialog loadingDialog;

	public UploadListAdapter(Context context) {
		this.context = context;
		padding = ScreenUtils.dpToPx(6);
		videos = new ArrayList<VideoInfo>();
	}

	/**
	 * Copies bm onto a transparent bitmap of the view's layout size, left-aligned and vertically
	 * centred. For example, a 150 px tall view with a 90 px bitmap gives a top offset of 30. It
	 * reads explicit layout sizes, which getView assigns to each cover.
	 */
	private Bitmap drawCentered(View v, Bitmap bm) {
		Bitmap cm = Bitmap.createBitmap(v.getLayoutParams().width,
				v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int height = bm.getHeight();
		canvas.drawBitmap(bm, 0,
				(v.getLayoutParams().height - height) / 2, paint);
		return cm;
	}

	/**
	 * Looks for <id>.jpg in the images cache directory and returns null when no cover has been
	 * saved yet.
	 */
	private String findCachedCover(VideoInfo video) {
		String cachePath = R.getCachePath(context, "images");
		File cover = new File(cachePath, video.getId() + ".jpg");
		return cover.exists() ? cover.getAbsolutePath() : null;
	}

	/**
	 * Writes the cover as a JPEG at quality 80 to the same <id>.jpg that findCachedCover checks,
	 * then returns its path.
	 */
	private String saveCover(VideoInfo video, Bitmap cover) throws IOException {
		String cachePath = R.getCachePath(context, "images");
		File coverFile = new File(cachePath, video.getId() + ".jpg");
		FileOutputStream fos = new FileOutputStream(coverFile);
		cover.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.flush();
		fos.close();
		return coverFile.getAbsolutePath();
	}

	/**
	 * A position past the end of videos hides its cell with INVISIBLE, which keeps the last page's
	 * grid shape. Otherwise the cell is filled and the adapter becomes the video's update
	 * listener.
	 */
	private void bindItem(int position, SrecUploadListItemLand item) {
		if(position >= videos.size()) {
			item.setVisibility(View.INVISIBLE);
		} else {
			item.setVisibility(View.VISIBLE);
			VideoInfo video = videos.get(position);
			video.setOnUpdateListener(this);

			// 设置封面
			try {
				// On a cache miss, the thumbnail is made at the cover width, centred, and saved so
				// the next bind reads it from file. Any failure is only logged and the cover keeps
				// its old background.
				String pathOfCover = findCachedCover(video);
				Bitmap cover;
				if(TextUtils.isEmpty(pathOfCover)) {
					cover = video.makeThumbnail(item.cover.getLayoutParams().width);
					cover = drawCentered(item.cover, cover);
					saveCover(video, cover);
				} else {
					cover = BitmapHelper.getBitmap(pathOfCover);
				}
				item.cover.setBackground(new BitmapDrawable(context.getResources(), cover));
			} catch(Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}

			// 设置大小
			try {
				// Same KB/MB rule as the share page: 1,536 KB gives 1 and 512, so the label reads
				// 1.50 MB.
				int kb = (int) (video.getFileSize() / 1024);
				if(kb < 1) {
					item.size.setText("1 KB");
				} else if(kb < 1024) {
					item.size.setText(kb + " KB");
				} else {
					int m = kb / 1024;
					int l = kb % 1024;
					item.size.setText(String.format("%d.%02d MB", m, l * 100 / 1024));
				}
			} catch(Throwable e) {
				MilaLiaLog.getLogger().w(e);
			}

			// 设置时长
			try {
				// Divided by 1000, truncated, and shown as at least 1.
				int duration = (int) (video.getDuration() / 1000);
				int d = duration < 1 ? 1 : duration;
				item.duration.setText(MilaLiaApi.formatDuration(d));
			} catch(Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}

			// 设置上传
			if(video.isCached()) {
				int p = video.getProgress();
				item.uploadIcon.setVisibility(View.INVISIBLE);
				item.progressBar.getLayoutParams().width = item.cover.getLayoutParams().width * p / 100;
				item.progressBar.setVisibility(View.VISIBLE);
				int id = R.getStringRes(context, "srec_uploading_x");
				item.progressText.setVisibility(View.VISIBLE);
				item.progressText.setText(context.getString(id, p + "%"));
			} else {
				item.uploadIcon.setVisibility(View.VISIBLE);
				item.progressBar.setVisibility(View.INVISIBLE);
				item.progressText.setVisibility(View.INVISIBLE);
			}

			// 点击监听器
			item.setOnClickListener(new UploadItemClickListener(this, video));
		}
	}

	/**
	 * Runs when the video page returns. It registers this adapter as the video's listener again,
	 * and deletes the video if the result contains a deleteOnFinish key, whatever that key's
	 * value.
	 */
	void handleResult(HashMap<String, Object> res, VideoInfo video) {
		if(video != null) {
			video.setOnUpdateListener(this);
			if(res != null && res.containsKey("deleteOnFinish")) {
				video.delete();
			}
		}
	}

	/**
	 * Ceiling of videos / 12: 25 videos fill 2 pages with 1 left over, so the count is 3.
	 */
	final void updatePageCount() {
		if(videos == null) {
			pageCount = 0;
		}
		pageCount = videos.size() / 12;
		if(pageCount * 12 < videos.size()) {
			pageCount++;
		}
	}

	/**
	 * A dialog that is still showing is dismissed before it is replaced, so only one is kept. The
	 * thread's VideoListLoaded message handles the loaded list.
	 */
	public void reload() {
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = ScreenUtils.createLoadingDialog(context);
		loadingDialog.show();

		LoadVideosThread lvt = new LoadVideosThread(this);
		lvt.start();
	}

	/**
	 * Iterating a separate list keeps the loop valid if a listener callback edits videos while
	 * uploads are being cancelled.
	 */
	public void cancelUploading() {
		ArrayList<VideoInfo> cache = new ArrayList<VideoInfo>();

		// 先收集正在上传的视频，再逐个取消上传
		for(VideoInfo video : videos) {
			if(video.isCached()) {
				cache.add(video);
			}
		}
		for(VideoInfo video : cache) {
			video.cancelUpload();
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parentView) {
		SrecUploadListItemLand[] items;

		// A page is built only when no recycled view is given. Each row runs splitter, cell,
		// splitter and so on, giving 4 cells and 5 splitters, with a horizontal splitter after
		// each row. The cell array is stored in the tag so the page can be reused.
		if(contentView == null) {
			LinearLayout llPage = new LinearLayout(context);
			contentView = llPage;
			llPage.setPadding(padding / 2, 0, padding / 2, 0);
			llPage.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams rowLpWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rowLpWeight.weight = 1;

			// Cell size comes from the pager's current size: width/4 − padding by (height −
			// 2·padding)/3. For example, 1200×660 with 12 px padding gives 288×212. The covers
			// take the same size, so drawCentered and the progress bar use it.
			LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(parentView.getWidth() / columnCount - padding,
					(parentView.getHeight() - padding * 2) / rowCount);
			LinearLayout.LayoutParams splitterLp = new LinearLayout.LayoutParams(padding,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams verticalSplitterLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					padding);

			items = new SrecUploadListItemLand[rowCount * columnCount];
			for (int i = 0; i < rowCount; i++) {
				LinearLayout llRow = new LinearLayout(context);
				llPage.addView(llRow, rowLpWeight);

				View splitterView = new View(context);
				llRow.addView(splitterView, splitterLp);

				for (int j = 0; j < columnCount; j++) {
					items[i * columnCount + j] = new SrecUploadListItemLand(context);
					items[i * columnCount + j].cover.getLayoutParams().width = itemLp.width;
					items[i * columnCount + j].cover.getLayoutParams().height = itemLp.height;
					llRow.addView(items[i * columnCount + j], itemLp);

					splitterView = new View(context);
					llRow.addView(splitterView, splitterLp);
				}

				splitterView = new View(context);
				llPage.addView(splitterView, verticalSplitterLp);
			}

			llPage.setTag(items);
		}
		items = (SrecUploadListItemLand[]) contentView.getTag();

		// Page p binds videos p·12 through p·12+11.
		for (int i = 0; i < items.length; i++) {
			bindItem(position * items.length + i, items[i]);
		}

		return contentView;
	}

	/**
	 * Matches by id, not by instance. If videos remain, the pager recounts and redraws; otherwise
	 * the host, which must be a MobUIShell, is given a result with refresh set to true and
	 * finished.
	 */
	@Override
	public void onRemove(VideoInfo info) {
		long id = info.getId();
		VideoInfo removed = null;
		for(VideoInfo vi : videos) {
			if(vi.getId() == id) {
				removed = vi;
				break;
			}
		}
		if(removed != null) {
			videos.remove(removed);
			result = new HashMap<String, Object>();
			result.put("refresh", true);
			if(videos.size() > 0) {
				updatePageCount();
				invalidate();
			} else {
				MobUIShell shell = (MobUIShell) context;
				FakeActivity executor = shell.getExecutor();
				executor.setResult(result);
				executor.finish();
			}
		}
	}

	/**
	 * Replaces the stored entry at the same index with the updated instance, so the order is kept.
	 * An unknown id is ignored.
	 */
	@Override
	public void onUpdate(VideoInfo video) {
		long id = video.getId();
		int index = -1;
		for(int i = 0, size = videos.size(); i < size; i++) {
			VideoInfo vi = videos.get(i);
			if(vi.getId() == id) {
				index = i;
				break;
			}
		}
		if(index != -1) {
			videos.remove(index);
			videos.add(index, video);
			updatePageCount();
			invalidate();
		}
	}

}
