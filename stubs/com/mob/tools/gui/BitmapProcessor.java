/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.mob.tools.utils.Data;
import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of AsyncImageViews on worker threads, through a memory cache and a disk cache
 * in the image cache folder. Each instance is one request: run() loads on a worker, then runs
 * again on the UI thread to hand the bitmap to the view.
 */
public class BitmapProcessor implements Runnable {
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(24);
	private static ExecutorService workers;

	private final AsyncImageView view;
	private final String url;
	private Bitmap bitmap;

	private BitmapProcessor(AsyncImageView view, String url) {
		this.view = view;
		this.url = url;
	}

	static Bitmap getCached(String url) {
		return MEMORY.get(url);
	}

	static synchronized void process(AsyncImageView view, String url) {
		if (workers == null) {
			workers = Executors.newFixedThreadPool(3);
		}
		workers.execute(new BitmapProcessor(view, url));
	}

	/** Stops the workers and drops the pending requests; the next request starts new workers. */
	public static synchronized void stop() {
		if (workers != null) {
			workers.shutdownNow();
			workers = null;
		}
	}

	public void run() {
		if (bitmap != null) {
			view.onLoaded(url, bitmap);
			return;
		}
		try {
			// an earlier request for the same url may have loaded it meanwhile
			bitmap = MEMORY.get(url);
			if (bitmap == null) {
				bitmap = load();
			}
		} catch (Throwable t) {
			// the view keeps its placeholder
		}
		if (bitmap != null) {
			MEMORY.put(url, bitmap);
			new Handler(Looper.getMainLooper()).post(this);
		}
	}

	/** Downloads url into the disk cache unless it is there, then decodes the file. */
	private Bitmap load() throws Throwable {
		File dir = new File(R.getImageCachePath(view.getContext()));
		File file = new File(dir, new BigInteger(1, Data.rawMD5(url)).toString(16));
		if (!file.exists()) {
			File tmp = File.createTempFile("img", ".tmp", dir);
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			tmp.renameTo(file);
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

}
