/*
 * Adapts the SMS-verification page to two abstract callbacks the app supplies. RegisterPage is the
 * page's listener: show() opens a PhonePage bound to it, beforeSend() defers to the
 * VerifyCallback, and onResult() forwards the page's result to the ResultHandler. Both callbacks
 * must be set before show(), since neither is checked for null when the page calls back.
 */
package cn.milalia.biz;

import android.content.Context;

import java.util.HashMap;

import standin.smsverify.PhonePage;

/**
 * Bridge to the SMS-verification SDK: its page takes a country and a phone number, lets the
 * VerifyCallback stop a number, and hands the verified one to the ResultHandler.
 */
public class SmsSdkBridge {

	/** The SDK's phone page. */
	public static class RegisterPage implements PhonePage.Listener {
		private VerifyCallback verifyCallback;
		private ResultHandler resultHandler;

		public void setVerifyCallback(VerifyCallback verifyCallback) {
			this.verifyCallback = verifyCallback;
		}

		public void setResultHandler(ResultHandler resultHandler) {
			this.resultHandler = resultHandler;
		}

		public void show(Context context) {
			new PhonePage(this).show(context);
		}

		@Override
		public boolean beforeSend(String country, String phone) {
			return verifyCallback.onVerifyCode(country, phone);
		}

		@Override
		public void onResult(int resultCode, HashMap<String, Object> data) {
			// The request code is always 0 here; only resultCode and data come from the page.
			resultHandler.onPageResult(0, resultCode, data);
		}
	}

	/** Asked off the UI thread before a code goes to the phone; true stops the verification. */
	public abstract static class VerifyCallback {
		public abstract boolean onVerifyCode(String country, String phone);
	}

	/** Handed the page's result on the UI thread: -1 with a map of "country" and "phone". */
	public abstract static class ResultHandler {
		/**
		 * Empty by default, so a subclass overrides it only when it needs the result.
		 */
		public void onPageResult(int requestCode, int resultCode, Object result) {
		}
	}

}
