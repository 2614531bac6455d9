// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands messages to a callback on the main thread, in the order they were sent. */
public class UIHandler {

	/** Posts a fresh copy of what, arg1, arg2 and obj (the caller's message may be in use); a null callback does nothing. */
	public static void sendMessage(Message msg, Handler.Callback callback) {
		if (callback == null) {
			return;
		}
		Message copy = Message.obtain();
		copy.what = msg.what;
		copy.arg1 = msg.arg1;
		copy.arg2 = msg.arg2;
		copy.obj = msg.obj;
		new Handler(Looper.getMainLooper(), callback).sendMessage(copy);
	}

	public static void sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		sendMessage(msg, callback);
	}

}
