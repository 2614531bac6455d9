/*
 * Lists local VideoInfo recordings, each with a thumbnail, a title, and either its file size or
 * its upload progress, plus actions per row. getView makes the adapter each bound video's update
 * listener, so onUpdate and onRemove replace or drop entries and redraw. A thumbnail is rendered
 * once per video id, saved through BitmapHelper, and later loaded from that saved path. setVideos
 * must run before getView, since it creates the path cache. notifyDataSetChanged also reports the
 * current count to the owning panel.
 */
package cn.milalia.gui.components.port;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.layouts.port.SrecLocalVideoItemPort;
import cn.milalia.gui.page.ScreenUtils;
import cn.milalia.gui.account.LocalVideoPanel;
import cn.milalia.gui.account.VideoPlayerPage;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideoAdapter extends BaseAdapter implements View.OnClickListener, VideoInfo.OnUpdateListener {
	private int thumbWidth, thumbHeight;
	private ArrayList<VideoInfo> videos;
	/**
	 * Maps a video id to its saved thumbnail file. setVideos resets it, and onRemove drops the
	 * entry for the removed id.
	 */
	private HashMap<Long, String> thumbnailPaths;
	/**
	 * Package-private so the rename listeners can reach the panel's rename layout.
	 */
	LocalVideoPanel panel;

	public LocalVideoAdapter(LocalVideoPanel panel) {
		this.panel = panel;
		thumbWidth = ScreenUtils.dpToPx(105);
		thumbHeight = ScreenUtils.dpToPx(62);
	}

	private Bitmap drawThumbnail(View ievThumb, Bitmap photo) {
		// The photo is drawn at the left edge and centred vertically by integer division. With
		// thumbHeight 186 and a photo 250 high the offset is -32, so 32px are cut from the top and
		// the bottom.
		Bitmap target = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int height = photo.getHeight();
		canvas.drawBitmap(photo, 0.0f, (thumbHeight - height) / 2, paint);
		return target;
	}

	private String getDisplayName(VideoInfo video, Context context) {
		String title = video.getLabel();
		// Falls back from the label to the text, then to the localized default string, then to an
		// empty string. A value of only whitespace counts as empty.
		if (title == null || TextUtils.isEmpty(title.trim())) {
			title = video.getText();
			if (title == null || TextUtils.isEmpty(title.trim())) {
				int resId = R.getStringRes(context, "srec_share_a_video_clip");
				title = context.getString(resId);
				if (title == null || TextUtils.isEmpty(title.trim())) {
					title = "";
				}
			}
		}
		return title;
	}

	public VideoInfo getVideo(int position) {
		// Returns null only before setVideos; a position out of range still throws.
		return videos == null ? null : videos.get(position);
	}

	public void setVideos(ArrayList<VideoInfo> videos) {
		this.videos = videos;
		thumbnailPaths = new HashMap<Long, String>();
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SrecLocalVideoItemPort(parent.getContext());
		}

		SrecLocalVideoItemPort v = (SrecLocalVideoItemPort) convertView;
		VideoInfo video = getVideo(position);
		video.setOnUpdateListener(this);
		v.setTag(video);
		v.thumbnailView.setTag(v);
		v.thumbnailView.setOnClickListener(this);

		try {
			Bitmap bmp;
			String imgPath = thumbnailPaths.get(video.getId());
			// A video with no saved path gets a thumbnail made, composed and saved, and its path
			// is stored by id so later binds just load the file. Any failure is logged, and a
			// recycled row then keeps its old background.
			if (TextUtils.isEmpty(imgPath)) {
				bmp = video.makeThumbnail(thumbWidth);
				bmp = drawThumbnail(v.thumbnailView, bmp);
				imgPath = BitmapHelper.saveBitmap(parent.getContext(), bmp);

				thumbnailPaths.put(video.getId(), imgPath);
			} else {
				bmp = BitmapHelper.getBitmap(imgPath);
			}
			v.thumbnailView.setBackground(new BitmapDrawable(parent.getResources(), bmp));
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		String displayName = getDisplayName(video, parent.getContext());
		v.titleView.setText(displayName);
		v.titleView.setTag(v);
		v.titleView.setOnClickListener(this);

		// A cached video shows the progress bar and uploading label instead of the upload button
		// and size; tapping the progress bar cancels the upload.
		if (video.isCached()) {
			v.uploadButton.setVisibility(View.INVISIBLE);
			v.sizeView.setVisibility(View.INVISIBLE);

			v.progressView.setVisibility(View.VISIBLE);
			v.progressView.setUploadProgress(video.getProgress());
			v.progressView.setTag(v);
			v.progressView.setOnClickListener(this);

			v.uploadingView.setVisibility(View.VISIBLE);
		} else {
			v.progressView.setVisibility(View.INVISIBLE);
			v.uploadingView.setVisibility(View.INVISIBLE);

			v.uploadButton.setVisibility(View.VISIBLE);
			v.uploadButton.setTag(v);
			v.uploadButton.setOnClickListener(this);

			v.sizeView.setVisibility(View.VISIBLE);
			try {
				// Sizes are in KB below 1024 KB and in MB with two truncated decimals above that.
				// For example, 3,355,443 bytes is 3276 KB, which is 3 MB with a remainder of 204,
				// and 204*100/1024 = 19 gives "3.19 MB".
				int size = (int) (video.getFileSize() / 1024L);
				if (size < 1) {
					v.sizeView.setText("1 KB");
				} else if (size < 1024) {
					v.sizeView.setText(size + " KB");
				} else {
					int k = size % 1024;
					size /= 1024;
					k = k * 100 / 1024;
					v.sizeView.setText(String.format("%d.%02d MB", size, k));
				}
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
		}

		v.deleteButton.setTag(v);
		v.deleteButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The panel gets the new count before the list redraws. This also applies to calls from
		// onRemove, onUpdate and rename.
		if (panel != null) {
			panel.onVideoCountChanged(getCount());
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Every clickable child is tagged with its row, and the row is tagged with its VideoInfo.
		SrecLocalVideoItemPort lvit = (SrecLocalVideoItemPort) v.getTag();
		VideoInfo video = (VideoInfo) lvit.getTag();

		if (v.equals(lvit.thumbnailView)) {
			VideoPlayerPage player = new VideoPlayerPage();
			player.setVideoUri(Uri.parse(video.getPath()));
			player.show(v.getContext(), null);
		} else if (v.equals(lvit.titleView)) { // edit name
			panel.getRenameLayout().renameContainer.setVisibility(View.VISIBLE);
			panel.getRenameLayout().renameInput.setText(lvit.titleView.getText());
			// Both rename buttons get new listeners bound to this video, so a confirm always
			// renames the last video whose title was tapped.
			panel.getRenameLayout().cancelButton.setOnClickListener(new HidePanelClickListener(this));
			panel.getRenameLayout().confirmButton.setOnClickListener(new RenameClickListener(this, video));
		} else if (v.equals(lvit.uploadButton)) { // upload
			String videoTitle = lvit.titleView.getText().toString();
			// The title currently shown is passed to share, and the runnable starts the upload
			// when share runs it.
			video.share(v.getContext(), videoTitle, new VideoUpdateRunnable(this, video));
		} else if (v.equals(lvit.progressView)) {
			video.cancelUpload();
		} else if (v.equals(lvit.deleteButton)) {
			video.delete();
		}
	}

	@Override
	public void onRemove(VideoInfo video) {
		long videoId = video.getId();
		VideoInfo found = null;
		// Entries are matched by id, so the object removed from the list can be a different
		// instance from the one passed in.
		for (VideoInfo v : videos) {
			if (v.getId() == videoId) {
				found = v;
				break;
			}
		}

		if (found != null) {
			videos.remove(found);
			thumbnailPaths.remove(videoId);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onUpdate(VideoInfo video) {
		long videoId = video.getId();
		int found = -1;
		int size = videos.size();
		for (int i = 0; i < size; i++) {
			VideoInfo v = videos.get(i);
			if (v.getId() == videoId) {
				found = i;
				break;
			}
		}

		if (found != -1) {
			// The passed instance replaces the old entry at the same index, so the list order
			// stays the same.
			videos.remove(found);
			videos.add(found, video);
			notifyDataSetChanged();
		}
	}
}
