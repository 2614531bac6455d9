/* Stand-in for a class of the maker's utility library, written from this SDK's callers. */
package com.mob.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * The activity hosting one FakeActivity. The page reaches it through a static registry, keyed by
 * the Intent extra EXTRA_EXECUTOR, since objects can't travel in an Intent.
 */
public class MobUIShell extends Activity {
	static final String EXTRA_EXECUTOR = "executor";
	private static final HashMap<String, FakeActivity> EXECUTORS = new HashMap<String, FakeActivity>();
	private static int lastKey;

	private FakeActivity executor;
	/** true once the page's result went out: later finish() calls only close the activity. */
	private boolean closed;

	static synchronized String register(FakeActivity page) {
		String key = String.valueOf(++lastKey);
		EXECUTORS.put(key, page);
		return key;
	}

	private static synchronized FakeActivity adopt(String key) {
		return EXECUTORS.remove(key);
	}

	public FakeActivity getExecutor() {
		return executor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		executor = adopt(getIntent().getStringExtra(EXTRA_EXECUTOR));
		if (executor == null) {
			// the page is gone (e.g. the process was restarted): nothing to show
			finish();
			return;
		}
		executor.setActivity(this);
		executor.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (executor != null) {
			executor.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (executor != null) {
			executor.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (executor != null) {
			executor.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (executor != null && !closed) {
			if (executor.onFinish()) {
				return;
			}
			closed = true;
			if (executor.resultReceiver != null) {
				executor.resultReceiver.onResult(executor.result);
			}
		}
		super.finish();
	}

	/** Back closes the page through finish(), as the system does for any activity but a launcher. */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (executor != null) {
			executor.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (executor != null) {
			executor.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (executor != null && executor.onKeyEvent(event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
