package cn.milalia.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A local video with its upload: share() submits it (title, online address), upload() sends the
 * file with progress and resume. While it is submitted or uploaded it stays in videoCache, so
 * every screen shows the instance the upload changes.
 */
public class VideoInfo extends VideoInfo2 {
	/** The videos being submitted or uploaded, by id. */
	static HashMap<Long, VideoInfo> videoCache = new HashMap<Long, VideoInfo>();

	OnUpdateListener updateListener;
	/** Asks the running upload to stop at its next progress report. */
	boolean cancelled;
	/** Set once the file is uploaded. */
	boolean uploading;
	/** Set while this video's upload runs, from upload() until it ends. */
	boolean uploadRunning;

	/** Told of the upload's progress and state, and of the video's deletion. */
	public interface OnUpdateListener {
		void onUpdate(VideoInfo video);

		void onRemove(VideoInfo video);
	}

	/** All local videos; those being uploaded are the cached instances. */
	public static ArrayList<VideoInfo> load() {
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		for (VideoInfo2 v2 : loadAll()) {
			VideoInfo v = videoCache.get(v2.getId());
			if (v == null) {
				v = new VideoInfo();
				v2.copyTo(v);
			}
			list.add(v);
		}
		return list;
	}

	/** The most recently created local video, or null. */
	public static VideoInfo getLatest() {
		VideoInfo latest = null;
		for (VideoInfo v : load()) {
			if (latest == null || v.getCreateAt() > latest.getCreateAt()) {
				latest = v;
			}
		}
		return latest;
	}

	/** The local video of this id, or null. */
	public static VideoInfo fromId(long id) {
		for (VideoInfo v : load()) {
			if (v.getId() == id) {
				return v;
			}
		}
		return null;
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		updateListener = listener;
	}

	@Override
	public void delete() {
		super.delete();
		videoCache.remove(getId());
		if (updateListener != null) {
			updateListener.onRemove(this);
		}
	}

	/**
	 * Submits the video under this title; once the service has given it an address, the title is
	 * saved and onSubmitted runs (on the UI thread). A video the service already gave its
	 * addresses is not submitted again: onSubmitted runs at once, and its upload resumes.
	 */
	public void share(Context context, String title, Runnable onSubmitted) {
		this.context = context;
		if (uploadUrl != null) {
			if (onSubmitted != null) {
				onSubmitted.run();
			}
			return;
		}
		videoCache.put(getId(), this);
		if (updateListener != null) {
			updateListener.onUpdate(this);
		}
		MilaLiaApi.submitVideo(getPath(), title, getAttData(),
				new VideoUploadCallback2(this, context, title, onSubmitted));
	}

	/**
	 * Uploads the submitted file, after the user agreed if on mobile data; deleteLocal drops the
	 * local copy once done. While this video's upload runs, it starts no second one.
	 */
	public void upload(boolean deleteLocal) {
		if (uploadRunning) {
			return;
		}
		uploadRunning = true;
		String network = DeviceHelper.getInstance(context).getNetworkType();
		if (MilaLiaApi.isDebugEnabled()
				|| !(network.startsWith("2G") || network.startsWith("3G") || network.startsWith("4G"))) {
			startUpload(deleteLocal);
		} else {
			ReuploadConfirmListener listener = new ReuploadConfirmListener(this, deleteLocal);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.getStringRes(context, "srec_upload_on_mobile_data"));
			builder.setPositiveButton(R.getStringRes(context, "srec_yes"), listener);
			builder.setNegativeButton(R.getStringRes(context, "srec_cancel"), listener);
			builder.setCancelable(false);
			builder.show();
		}
	}

	/** Sends the file from the offset the upload address holds. */
	void startUpload(boolean deleteLocal) {
		videoCache.put(getId(), this);
		HashMap<String, Object> stopFlags = new HashMap<String, Object>();
		MilaLiaApi.uploadVideo(getPath(), uploadUrl, stopFlags,
				new VideoUploadProgressCallback(this, context, deleteLocal, stopFlags));
	}

	/** A lost upload address asks to upload again under a new one; any other failure ends the upload. */
	void onUploadFailed(Throwable t, boolean deleteLocal) {
		if (t instanceof UploadOffsetNotFoundException) {
			UIHandler.sendEmptyMessage(0, new ReuploadDialogHandler(this, deleteLocal));
		} else {
			Toast.makeText(context, R.getStringRes(context, "srec_upload_failed"), Toast.LENGTH_SHORT).show();
			removeFromCache();
		}
	}

	public void cancelUpload() {
		cancelled = true;
	}

	/** Ends the video's submit or upload. */
	public void removeFromCache() {
		uploadRunning = false;
		videoCache.remove(getId());
		if (updateListener != null) {
			updateListener.onUpdate(this);
		}
	}

	/** Whether the video is being submitted or uploaded. */
	public boolean isCached() {
		return videoCache.containsKey(getId());
	}

	/** The address the service gave the video, shared to the platforms. */
	public String getShareUrl() {
		return mp4Url;
	}

	/** Whether the local copy may go when its player closes: it is uploaded. */
	public boolean shouldDelete() {
		return uploading;
	}

}
