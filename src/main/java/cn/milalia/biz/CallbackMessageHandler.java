/*
 * Passes each message its Handler receives on to UIHandler.sendMessage, together with the
 * ResultListener given at construction.
 */
package cn.milalia.biz;

import android.os.Handler;
import android.os.Message;

import com.mob.tools.utils.UIHandler;

class CallbackMessageHandler implements Handler.Callback {
	final ApiClient.ResultListener listener;
	
	CallbackMessageHandler(ApiClient.ResultListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		UIHandler.sendMessage(msg, listener);
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}
	
}
