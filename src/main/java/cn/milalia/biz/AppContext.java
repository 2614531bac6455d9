/*
 * Static state that every task reads directly. The context, the app key and the logging flag are
 * package-private fields, filled by init before any call to the service.
 */
package cn.milalia.biz;

import android.content.Context;
import android.os.Handler;

/**
 * The SDK-wide state: the application context and the app key, set once by the recorder that
 * starts the SDK.
 */
public abstract class AppContext {
	static Context context;
	static String appKey;
	static boolean verboseLogging;

	public static void init(Context ctx, String key) {
		// Keeps the application context rather than the one passed in, so this static field holds
		// no Activity.
		context = ctx.getApplicationContext();
		appKey = key;
	}

	public static Context getContext() {
		return context;
	}

	public static void setDebuggable() {
		verboseLogging = true;
	}

	/** Registers this device with the service in the background, then enables the share SDK. */
	public static void syncState(Handler.Callback callback) {
		new SyncStateTask("syncState", callback).start();
	}

	public static void syncState(ApiClient.ResultListener listener) {
		syncState(new CallbackMessageHandler(listener));
	}

	protected abstract void enable();

}
