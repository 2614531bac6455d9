/*
 * One shared logger that writes debug and warning entries through android.util.Log under a single
 * tag. getLogger always returns the same instance.
 */
package cn.milalia.recorder;

import android.util.Log;

/**
 * The SDK's log, under the tag "MilaLia".
 */
public class MilaLiaLog {
	private static final String TAG = "MilaLia";
	private static final MilaLiaLog logger = new MilaLiaLog();

	public static MilaLiaLog getLogger() {
		return logger;
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void d(Throwable t) {
		// The throwable's message becomes the log text, and its stack trace is attached.
		Log.d(TAG, t.getMessage(), t);
	}

	public void w(Throwable t) {
		Log.w(TAG, t);
	}

}
