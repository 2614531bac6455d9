/*
 * Static entry points for the recorders: device checks, listing and deleting local videos through
 * VideoInfo, and the three community pages. Every page call goes through newPage, which first sets
 * BasePage's orientation for all pages and then builds a VideoPage with the screenshot as its
 * background. The page calls read AppContext.getContext(), so AppContext.init must have run first.
 */
package cn.milalia;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Build;

import cn.milalia.biz.AppContext;
import cn.milalia.biz.VideoInfo;
import cn.milalia.gui.page.BasePage;
import cn.milalia.gui.page.VideoPage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the recorders share: the device checks, the local videos, and the community pages, opened
 * in the screen's current orientation.
 */
public class MilaLiaBase {
	/**
	 * Null until isPowerVr first runs; the answer is then kept for the life of the process.
	 */
	private static Boolean powerVr;

	/** Whether this device can encode the recordings (H.264 encoder, Android 5.0 or later). */
	public static boolean isSupported() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		try {
			// The probe creates an H.264 encoder and releases it at once. Any Throwable, such as
			// having no codec of that type, gives false.
			MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).release();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/** Whether Unity frames must be read before rendering; no device is known to need it. */
	public static boolean isBlacklisted() {
		return false;
	}

	/** Whether the GPU is a PowerVR one. Call it on the GL thread. */
	public static boolean isPowerVr() {
		if (powerVr == null) {
			// glGetString needs a current GL context. Off the GL thread it gives null, and false
			// is then cached for good.
			String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
			powerVr = renderer != null && renderer.contains("PowerVR");
		}
		return powerVr;
	}

	/** Deletes every local video. */
	public static void clearCache() {
		for (VideoInfo video : VideoInfo.load()) {
			video.delete();
		}
	}

	/**
	 * An unknown id is ignored.
	 */
	public static void removeRecord(long id) {
		VideoInfo video = VideoInfo.fromId(id);
		if (video != null) {
			video.delete();
		}
	}

	/** The file of that local video, or null. */
	public static String getVideoPath(long id) {
		VideoInfo video = VideoInfo.fromId(id);
		return video == null ? null : video.getPath();
	}

	/** The ids of the local videos, oldest first. */
	public static long[] getAllVideoIds() {
		ArrayList<VideoInfo> videos = VideoInfo.load();
		long[] ids = new long[videos.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = videos.get(i).getId();
		}
		// The order from VideoInfo.load() is not relied on: ids loaded as [7, 3, 5] come back as
		// [3, 5, 7].
		Arrays.sort(ids);
		return ids;
	}

	/** Opens the share page of that recording on the screenshot. */
	public static void shareRecord(long id, Bitmap screenshot) {
		shareRecord(id, screenshot, null);
	}

	/** As shareRecord; the callback runs when the page closes. */
	public static void shareRecord(long id, Bitmap screenshot, Runnable callback) {
		newPage(screenshot).showShare(id, AppContext.getContext(), callback);
	}

	/** Opens the video centre on the screenshot. */
	public static void showVideoCenter(Bitmap screenshot) {
		showVideoCenterWithCallback(screenshot, null);
	}

	public static void showVideoCenterWithCallback(Bitmap screenshot, Runnable callback) {
		newPage(screenshot).showVideoCenter(AppContext.getContext(), callback);
	}

	/** Opens the user's profile on the screenshot. */
	public static void showProfile(Bitmap screenshot) {
		showProfileWithCallback(screenshot, null);
	}

	public static void showProfileWithCallback(Bitmap screenshot, Runnable callback) {
		newPage(screenshot).showProfile(AppContext.getContext(), callback);
	}

	/** Pages take the orientation the screen has now (1 portrait, 2 landscape). */
	private static VideoPage newPage(Bitmap screenshot) {
		// Anything but portrait, such as an undefined orientation (0), is treated as landscape.
		int orientation = AppContext.getContext().getResources().getConfiguration().orientation;
		BasePage.setOrientation(orientation == Configuration.ORIENTATION_PORTRAIT
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
		VideoPage page = new VideoPage();
		// The screenshot becomes the page background before any show call.
		page.loadBackground(AppContext.getContext(), screenshot);
		return page;
	}

}
