/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * A page: a plain object shown in its own MobUIShell activity, which forwards its lifecycle here.
 */
public class FakeActivity {
	public Activity activity;
	/** Set by showForResult; gets the result once this page has closed. */
	FakeActivity resultReceiver;
	HashMap<String, Object> result;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Called when the page is about to close; true cancels the close. */
	public boolean onFinish() {
		return false;
	}

	/** Called on the receiver given to showForResult, with the shown page's result or null. */
	public void onResult(HashMap<String, Object> data) {
	}

	/** true = the key event is consumed. */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Starts a MobUIShell that hosts this page. */
	public void show(Context context, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClass(context, MobUIShell.class);
		i.putExtra(MobUIShell.EXTRA_EXECUTOR, MobUIShell.register(this));
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}

	public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
		this.resultReceiver = resultReceiver;
		show(context, intent);
	}

	/** Closes the page: onFinish, then the result to the receiver, then the activity finishes. */
	public void finish() {
		if (activity != null) {
			activity.finish();
		}
	}

	public void setResult(HashMap<String, Object> res) {
		result = res;
	}

	public void runOnUIThread(Runnable r) {
		activity.runOnUiThread(r);
	}

	/** The current orientation, a Configuration.ORIENTATION_* value. */
	public int getOrientation() {
		return activity.getResources().getConfiguration().orientation;
	}

	protected void requestPortraitOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	protected void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

}
