/*
 * Keeps each recorded video both as a record on disk and as a live object while it is being sent.
 * generate() picks a fresh id and paths, save() writes the tagged binary record, and loadAll()
 * reads every record back. load(), getLatest() and fromId() return the instance in videoCache when
 * there is one, so callers see the state a running submit or upload changes. share() posts the
 * title through submitVideo() and SubmitVideoCallback stores the returned addresses. upload() then
 * sends the file through startUpload() and uploadVideo(), ending in removeFromCache() or, after a
 * lost upload address, in a re-upload prompt.
 */
package cn.milalia.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A local video with its upload: share() submits it (title, online address), upload() sends the
 * file with progress and resume. While it is submitted or uploaded it stays in videoCache, so
 * every screen shows the instance the upload changes.
 * The record is persisted as a "<id>.vi" info file next to "<id>.mp4" in the "videoes" cache dir.
 * Each field is stored as: kind byte (0 long, 1 string, 2 map, 3 int), field tag byte, then the
 * payload.
 */
public class VideoInfo {
	/**
	 * One Hashon is shared by every instance, for the map field on write and read and for
	 * toString().
	 */
	private static final Hashon hashon = new Hashon();
	
	/**
	 * path is the .mp4 file set by generate() or setPath(); label and text are saved as strings
	 * under tags 3 and 4.
	 */
	private String path, label, text;
	/**
	 * infoFile is the record written by save() and read by loadInfoFile(); generate() or loadAll()
	 * sets it, and save() needs it set.
	 */
	private File infoFile;
	/**
	 * id stays 0 until generate() or a successful load, and loadAll() drops records whose id is
	 * not above 0. createAt holds milliseconds from System.currentTimeMillis().
	 */
	private long id, createAt;
	private HashMap<String, String> attData;
	protected int progress;
	/**
	 * These four come from the service through SubmitVideoCallback, or from a saved record;
	 * share() treats a non-null uploadUrl as already submitted.
	 */
	protected String videoId, uploadUrl, vid, mp4Url;
	/**
	 * Starts as AppContext.getContext() and is replaced by the context passed to share(); upload()
	 * uses it for the network check, strings and its dialog.
	 */
	protected Context context = AppContext.getContext();

	/** The videos being submitted or uploaded, by id. */
	static HashMap<Long, VideoInfo> videoCache = new HashMap<Long, VideoInfo>();

	/**
	 * Called from share(), removeFromCache() and delete(); there is one listener per instance, and
	 * setOnUpdateListener() replaces it.
	 */
	OnUpdateListener updateListener;
	/** Asks the running upload to stop at its next progress report. */
	boolean cancelled;
	/** Set once the file is uploaded. */
	boolean uploaded;
	/** Set while this video's upload runs, from upload() until it ends. */
	boolean uploadRunning;

	/** Told of the upload's progress and state, and of the video's deletion. */
	public interface OnUpdateListener {
		void onUpdate(VideoInfo video);

		/**
		 * Called from delete() after the files are gone and the video has left videoCache.
		 */
		void onRemove(VideoInfo video);
	}

	/** 反序列化 */
	private void loadInfoFile() {
		// Any read error sets id to 0, and loadAll() then skips this record.
		try {
			// A missing info file is not an error: the instance keeps its defaults, id stays 0,
			// and loadAll() leaves it out.
			if (infoFile.exists()) {
				FileInputStream fin = new FileInputStream(infoFile);
				byte[] data = new byte[fin.available()];
				fin.read(data);
				fin.close();

				ByteArrayInputStream bin = new ByteArrayInputStream(data);
				int type = bin.read();
				// Each field begins with its kind byte, and the loop ends when read() returns -1
				// at the end of the data.
				while (type != -1) {
					switch (type) {
					case 0:
						readLongField(bin);
						break;
					case 1:
						readStringField(bin);
						break;
					case 2:
						readMapField(bin);
						break;
					case 3:
						readIntField(bin);
						break;
					}
					type = bin.read();
				}
				bin.close();
			}
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
			id = 0;
		}
	}
	
	private void readLongField(InputStream bin) throws IOException {
		// The tag byte picks the field, 0 for id and 2 for createAt; any other tag still consumes
		// its 8 bytes and drops the value.
		int type = bin.read();
		byte[] temp = new byte[8];
		bin.read(temp);
		// The 8 bytes are big-endian; only temp[0] keeps its sign, the rest are masked to 0..255.
		long v = (((long) temp[0]) << 56) | (((long) (temp[1] & 0xff)) << 48) |
				(((long) (temp[2] & 0xff)) << 40) |(((long) (temp[3] & 0xff)) << 32) |
				(((long) (temp[4] & 0xff)) << 24) | (((temp[5] & 0xff)) << 16) |
				(((temp[6] & 0xff)) << 8) | (((temp[7] & 0xff)) << 0);
		switch (type) {
		case 0: id = v; break;
		case 2: createAt = v; break;
		}
	}
	
	/** 写整型 */
	private void writeIntField(OutputStream bout, int type, int value) throws IOException {
		// Example: tag 7 with value 50 is written as 03 07 00 00 00 32.
		bout.write(3);
		bout.write(type);
		bout.write((value >>> 24) & 0xff);
		bout.write((value >>> 16) & 0xff);
		bout.write((value >>> 8) & 0xff);
		bout.write((value >>> 0) & 0xff);
	}
	
	/** 写长整型 */
	private void writeLongField(OutputStream bout, int type, long value) throws IOException {
		bout.write(0);
		bout.write(type);
		// Example: 258 is written as 00 00 00 00 00 00 01 02, most significant byte first, the
		// order readLongField() rebuilds.
		byte[] temp = new byte[8];
		temp[0] = (byte) (value >>> 56);
		temp[1] = (byte) (value >>> 48);
		temp[2] = (byte) (value >>> 40);
		temp[3] = (byte) (value >>> 32);
		temp[4] = (byte) (value >>> 24);
		temp[5] = (byte) (value >>> 16);
		temp[6] = (byte) (value >>> 8);
		temp[7] = (byte) (value >>> 0);
		bout.write(temp);
	}
	
	/** 写字符串 */
	private void writeStringField(OutputStream bout, int type, String s) throws IOException {
		bout.write(1);
		bout.write(type);
		// A null string is written with length 0; readStringField() ignores length 0, so the field
		// stays null after loading.
		if (s == null) {
			bout.write(0);
			bout.write(0);
			bout.write(0);
			bout.write(0);
		} else {
			// The length counts UTF-8 bytes, not chars, because readStringField() reads exactly
			// that many bytes; a two-letter ASCII text is written as 00 00 00 02 and then its 2
			// bytes.
			byte[] data = s.getBytes("utf-8");
			bout.write((data.length >>> 24) & 0xff);
			bout.write((data.length >>> 16) & 0xff);
			bout.write((data.length >>> 8) & 0xff);
			bout.write((data.length >>> 0) & 0xff);
			bout.write(data);
		}
	}
	
	/** 写字典 */
	private void writeMapField(OutputStream bout, int type, HashMap<String, ?> hashMap) throws IOException {
		bout.write(2);
		bout.write(type);
		// A null map gets length 0, which readMapField() skips, so attData stays null after
		// loading.
		if (hashMap == null) {
			bout.write(0);
			bout.write(0);
			bout.write(0);
			bout.write(0);
		} else {
			// Copied into a HashMap<String, Object> because that is the map type passed to
			// Hashon.fromHashMap.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.putAll(hashMap);
			String json = hashon.fromHashMap(map);
			byte[] data = json.getBytes("utf-8");
			bout.write((data.length >>> 24) & 0xff);
			bout.write((data.length >>> 16) & 0xff);
			bout.write((data.length >>> 8) & 0xff);
			bout.write((data.length >>> 0) & 0xff);
			bout.write(data);
		}
	}
	
	/** 读字符串 */
	private void readStringField(InputStream bin) throws IOException {
		int type = bin.read();
		// The four length bytes are joined most significant first; example: 00 00 01 00 gives 256.
		int len = (bin.read() << 24) + (bin.read() << 16) + (bin.read() << 8) + (bin.read() << 0);
		// A length of 0 (null or empty string when saved) leaves the field unchanged.
		if (len > 0) {
			byte[] data = new byte[len];
			bin.read(data);
			String s = new String(data, "utf-8");
			// Only the tags save() writes as strings are kept; a string with any other tag is read
			// and dropped.
			switch (type) {
			case 1: path = s; break;
			case 3: label = s; break;
			case 4: text = s; break;
			case 6: videoId = s; break;
			case 8: uploadUrl = s; break;
			case 9: vid = s; break;
			case 10: mp4Url = s; break;
			}
		}
	}
	
	/** 读字典类型 */
	private void readMapField(InputStream bin) throws IOException {
		int type = bin.read();
		int len = (bin.read() << 24) + (bin.read() << 16) + (bin.read() << 8) + (bin.read() << 0);
		if (len > 0) {
			byte[] data = new byte[len];
			bin.read(data);
			String json = new String(data, "utf-8");
			HashMap<String, Object> map = hashon.fromJson(json);
			// Tag 5 is the only map field; a map with any other tag is parsed and dropped.
			switch (type) {
			case 5: // attData
				// A new map replaces any attData already present instead of merging into it.
				attData = new HashMap<String, String>();
				// Only String values are kept; values of any other type are dropped.
				for (Map.Entry<String, Object> en : map.entrySet()) {
					if (en.getValue() instanceof String) {
						attData.put(en.getKey(), (String) en.getValue());
					}
				}
				break;
			}
		}
	}
	
	/** 读int类型 */
	private void readIntField(InputStream bin) throws IOException {
		int type = bin.read();
		// Example: 00 00 00 64 gives 100.
		int data = (bin.read() << 24) + (bin.read() << 16) + (bin.read() << 8) + (bin.read() << 0);
		switch (type) {
		// Tag 7 is progress; any other int tag is read and dropped.
		case 7: progress = data; break;
		}
	}
	
	/** 获取所有视频 */
	public static ArrayList<VideoInfo> loadAll() {
		ArrayList<VideoInfo> videoes = new ArrayList<VideoInfo>();
		Context context = AppContext.getContext();
		String cacheDir = R.getCachePath(context, "videoes");
		File cacheFile = new File(cacheDir);
		// Only names accepted by InfoFileFilter are loaded, and File.list() gives null when the
		// directory does not exist, so a first run returns an empty list.
		String[] list = cacheFile.list(new InfoFileFilter());
		if (list != null) {
			for (String fileName : list) {
				// Each record gets a new instance; none of these is the one in videoCache, which
				// load() substitutes.
				VideoInfo v = new VideoInfo();
				v.infoFile = new File(cacheDir, fileName);
				v.loadInfoFile();
				// Records with id <= 0 are left out, including those whose loadInfoFile() failed.
				if (v.id > 0) {
					videoes.add(v);
				}
			}
		}
		return videoes;
	}
	
	/** 根据视频时长的相对位置提取一帧画面 */ 
	public Bitmap getFrameAt(float atTime) throws Throwable {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			// atTime is a fraction of the duration, and getThumbnail() passes 0.3.
			mmr.setDataSource(path);
			String smsec = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Duration is in milliseconds and getFrameAtTime takes microseconds. Example: 10000 ms at
			// 0.3 gives 3,000,000 us, i.e. 3 s.
			long timeUs = (long) (R.parseLong(smsec) * 1000f * atTime);
			return mmr.getFrameAtTime(timeUs);
		} finally {
			// release() sits in finally, so the retriever is freed even when reading the duration
			// or the frame throws.
			mmr.release();
		}
	}
	
	/** 指定缩略图的宽度，等比例生成缩略图 */
	public Bitmap makeThumbnail(int width) throws Throwable {
		// The source is the frame taken 30% into the video, so the thumbnail is that frame scaled
		// to width.
		Bitmap bm = getThumbnail();
		int[] sr = new int[] { bm.getWidth(), bm.getHeight() };
		// Height keeps the source aspect ratio. Example: 1280x720 at width 320 gives 320x180.
		int[] dr = new int[] { width, sr[1] * width / sr[0] };
		dr = BitmapHelper.fixRect(sr, dr);
		bm = BitmapHelper.roundBitmap(bm, dr[0], dr[1], 0, 0, 0, 0);
		return bm;
	}
	
	/** 指定宽度生成缩略图，并将其保存到图片缓存目录 */
	public String saveThumbnail(Context context, int width) throws Throwable {
		String cachePath = R.getImageCachePath(context);
		// Always the same file name, so each call overwrites the previous thumbnail.
		File thumb = new File(cachePath, "thumb.jpg");
		Bitmap bm = makeThumbnail(width);
		FileOutputStream fout = new FileOutputStream(thumb);
		try {
			// JPEG at quality 60; fout is closed in finally even when compress() throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, fout);
			fout.flush();
		} finally {
			fout.close();
		}
		return thumb.getAbsolutePath();
	}
	
	/** 将当前视频的属性拷贝到目标视频上 */
	protected void copyTo(VideoInfo target) {
		// Every saved field is copied, plus context, but not updateListener, cancelled, uploaded
		// or uploadRunning, so a copy starts with no listener and no upload state.
		target.context = this.context;
		target.id = this.id;
		target.path = this.path;
		target.infoFile = this.infoFile;
		target.createAt = this.createAt;
		target.label = this.label;
		target.text = this.text;
		// attData is the same map instance, not a copy; changes through either object affect both.
		target.attData = this.attData;
		target.videoId = this.videoId;
		target.progress = this.progress;
		target.uploadUrl = this.uploadUrl;
		target.vid = this.vid;
		target.mp4Url = this.mp4Url;
	}
	
	/** 设置文案 */
	public void setText(String text) {
		// This and the setters below change memory only; the record on disk keeps the old values
		// until save().
		this.text = text;
	}
	
	/** 设置自定义标记 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/** 设置文件路径 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/** 设置附加数据 */
	public void setAttData(HashMap<String, String> attData) {
		this.attData = attData;
	}

	/** 初始化视频 */
	public void generate() {
		UserManager cache = UserManager.getInstance(context);
		id = cache.nextId();
		String cacheDir = R.getCachePath(context, "videoes");
		File file = new File(cacheDir, id + ".mp4");
		// Draws new ids until no "<id>.mp4" exists, so an old recording is never reused.
		while (file.exists()) {
			// Example: if 7.mp4 already exists, nextId() gives 8 and 8.mp4 is tried next.
			id = cache.nextId();
			file = new File(cacheDir, id + ".mp4");
		}
		path = file.getAbsolutePath();
		infoFile = new File(cacheDir, id + ".vi");
		// generate() fills memory only; nothing is written to disk until save().
		createAt = System.currentTimeMillis();
	}
	
	/** 保存视频 */
	public void save() {
		try {
			// The file is recreated, then the whole record built in memory is written in one go.
			// Errors are only logged.
			if (infoFile.exists()) {
				infoFile.delete();
			}
			infoFile.createNewFile();
			
			// If building the record fails, the newly created empty file stays, and loadAll() then
			// skips it because its id reads as 0.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			
			// Tags must stay in step with the switch statements in the read methods; changing a
			// tag makes older files load that field into the wrong place or not at all.
			writeLongField(bout, 0, id);
			writeStringField(bout, 1, path);
			writeLongField(bout, 2, createAt);
			writeStringField(bout, 3, label);
			writeStringField(bout, 4, text);
			writeMapField(bout, 5, attData);
			writeStringField(bout, 6, videoId);
			writeIntField(bout, 7, progress);
			writeStringField(bout, 8, uploadUrl);
			writeStringField(bout, 9, vid);
			writeStringField(bout, 10, mp4Url);
			
			bout.close();
			
			FileOutputStream fout = new FileOutputStream(infoFile);
			fout.write(bout.toByteArray());
			fout.flush();
			fout.close();
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
	}
	
	/** 删除 */
	public void delete() {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		if (infoFile != null && infoFile.exists()) {
			infoFile.delete();
		}
		// The video leaves videoCache before onRemove() is called, so isCached() is already false
		// inside that callback.
		videoCache.remove(getId());
		if (updateListener != null) {
			updateListener.onRemove(this);
		}
	}
	
	public long getId() {
		return id;
	}
	
	public String getPath() {
		return path;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public long getCreateAt() {
		return createAt;
	}

	public long getFileSize() {
		// -1 is returned only if an exception is thrown, e.g. new File(null) when there is no
		// path; a missing file gives 0 from File.length().
		long len = -1;
		try {
			File file = new File(path);
			len = file.length();
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		return len;
	}
	
	public Bitmap getThumbnail() throws Throwable {
		return getFrameAt(0.3f);
	}
	
	public HashMap<String, String> getAttData() {
		return attData;
	}
	
	public String getText() {
		return text;
	}
	
	public String getLabel() {
		return label;
	}
	
	public long getDuration() {
		// Returns 0 if the duration cannot be read.
		long msec = 0;
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(path);
				String smsec = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				msec = R.parseLong(smsec);
			} finally {
				mmr.release();
			}
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		return msec;
	}
	
	@Override
	public String toString() {
		// JSON of most fields; label and mp4Url are left out, unlike in the saved record.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("path", path);
		map.put("createAt", createAt);
		map.put("text", text);
		map.put("attData", attData);
		map.put("videoId", videoId);
		map.put("progress", progress);
		map.put("uploadUrl", uploadUrl);
		map.put("vid", vid);
		return hashon.fromHashMap(map);
	}

	/** All local videos; those being uploaded are the cached instances. */
	public static ArrayList<VideoInfo> load() {
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		for (VideoInfo saved : loadAll()) {
			// Example: with records 3 and 5 and video 5 uploading, the list holds a copy for 3 and
			// the cached instance for 5.
			VideoInfo v = videoCache.get(saved.getId());
			if (v == null) {
				v = new VideoInfo();
				saved.copyTo(v);
			}
			list.add(v);
		}
		return list;
	}

	/** The most recently created local video, or null. */
	public static VideoInfo getLatest() {
		VideoInfo latest = null;
		for (VideoInfo v : load()) {
			// Only a strictly greater createAt replaces the current pick, so ties keep the one
			// that comes first in load() order.
			if (latest == null || v.getCreateAt() > latest.getCreateAt()) {
				latest = v;
			}
		}
		return latest;
	}

	/** The local video of this id, or null. */
	public static VideoInfo fromId(long id) {
		// Goes through load(), so a video being sent comes back as its cached instance, and every
		// record is read on each call.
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

	/**
	 * Submits the video under this title; once the service has given it an address, the title is
	 * saved and onSubmitted runs (on the UI thread). A video the service already gave its
	 * addresses is not submitted again: onSubmitted runs at once, and its upload resumes.
	 */
	public void share(Context context, String title, Runnable onSubmitted) {
		// context is stored even on the early return, so a later upload() uses this caller's
		// context.
		this.context = context;
		if (uploadUrl != null) {
			if (onSubmitted != null) {
				onSubmitted.run();
			}
			return;
		}
		// The video enters videoCache before the request, so lists loaded during the submit show
		// this instance; on failure, SubmitVideoCallback.onFinish() removes it again.
		videoCache.put(getId(), this);
		if (updateListener != null) {
			updateListener.onUpdate(this);
		}
		MilaLiaApi.submitVideo(getPath(), title, getAttData(),
				new SubmitVideoCallback(this, context, title, onSubmitted));
	}

	/**
	 * Uploads the submitted file, after the user agreed if on mobile data; deleteLocal drops the
	 * local copy once done. While this video's upload runs, it starts no second one.
	 */
	public void upload(boolean deleteLocal) {
		if (uploadRunning) {
			return;
		}
		// The flag is set before the network check, so a second call while the mobile-data dialog
		// is open is ignored as well.
		uploadRunning = true;
		String network = DeviceHelper.getInstance(context).getNetworkType();
		// With debug enabled, or on a network whose type starts with none of 2G, 3G or 4G, the
		// upload starts at once; otherwise the user is asked first.
		if (MilaLiaApi.isDebugEnabled()
				|| !(network.startsWith("2G") || network.startsWith("3G") || network.startsWith("4G"))) {
			startUpload(deleteLocal);
		} else {
			ReuploadConfirmListener listener = new ReuploadConfirmListener(this, deleteLocal);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.getStringRes(context, "srec_upload_on_mobile_data"));
			builder.setPositiveButton(R.getStringRes(context, "srec_yes"), listener);
			builder.setNegativeButton(R.getStringRes(context, "srec_cancel"), listener);
			// With setCancelable(false), only the two buttons close the dialog, and both go to the
			// same listener with deleteLocal.
			builder.setCancelable(false);
			builder.show();
		}
	}

	/** Sends the file from the offset the upload address holds. */
	void startUpload(boolean deleteLocal) {
		// The video is put back into videoCache here, and a new stopFlags map is made for each
		// attempt and given to both uploadVideo() and the progress callback, the only link between
		// them.
		videoCache.put(getId(), this);
		HashMap<String, Object> stopFlags = new HashMap<String, Object>();
		MilaLiaApi.uploadVideo(getPath(), uploadUrl, stopFlags,
				new VideoUploadProgressCallback(this, context, deleteLocal, stopFlags));
	}

	/** A lost upload address asks to upload again under a new one; any other failure ends the upload. */
	void onUploadFailed(Throwable t, boolean deleteLocal) {
		if (t instanceof UploadOffsetNotFoundException) {
			// The re-upload prompt is posted through UIHandler and not shown here, and deleteLocal
			// is passed on so the retry keeps the caller's choice.
			UIHandler.sendEmptyMessage(0, new ReuploadDialogHandler(this, deleteLocal));
		} else {
			Toast.makeText(context, R.getStringRes(context, "srec_upload_failed"), Toast.LENGTH_SHORT).show();
			// removeFromCache() also clears uploadRunning, so upload() may be called again after
			// this failure.
			removeFromCache();
		}
	}

	public void cancelUpload() {
		cancelled = true;
	}

	/** Ends the video's submit or upload. */
	public void removeFromCache() {
		// Clearing uploadRunning here is what lets upload() start again, and the listener hears
		// onUpdate() only after the removal, so isCached() reads false there.
		uploadRunning = false;
		videoCache.remove(getId());
		if (updateListener != null) {
			updateListener.onUpdate(this);
		}
	}

	/** Whether the video is being submitted or uploaded. */
	public boolean isCached() {
		// True during a submit as well as an upload, since share() and startUpload() both add to
		// videoCache.
		return videoCache.containsKey(getId());
	}

	/** The address the service gave the video, shared to the platforms. */
	public String getShareUrl() {
		// null until a submit succeeds and SubmitVideoCallback sets mp4Url.
		return mp4Url;
	}

	/** Whether the local copy may go when its player closes: it is uploaded. */
	public boolean shouldDelete() {
		// uploaded is not part of the saved record, so a freshly loaded or copied instance returns
		// false.
		return uploaded;
	}

}
