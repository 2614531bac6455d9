/*
 * A process-wide singleton that only starts an InstallTask for each install call; the callback
 * hears from that task's thread.
 */
package cn.milalia.biz;

import android.content.Context;
import android.os.Handler;

/**
 * Gets a promoted game installed: downloads its package file, reports the download, hands the
 * file to the system installer and reports the install once the system has added the package.
 */
public class InstallManager {
	private static InstallManager instance;
	private final Context context;

	private InstallManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two first callers can't build two instances. The context of later calls
	 * is ignored, and only the first caller's application context is kept.
	 */
	public static synchronized InstallManager getInstance(Context context) {
		if (instance == null) {
			instance = new InstallManager(context);
		}
		return instance;
	}

	/**
	 * Installs the app of that key; the callback gets the downloaded file's path once the
	 * installer is open, or the failure.
	 */
	public void install(String appKey, String packageName, Handler.Callback callback) {
		new InstallTask("install", context, appKey, packageName, callback).start();
	}

}
