/*
 * Calls fetchToken() and then enable() on a new MilaLiaApi, in that order, then reports success
 * with a null result. Any failure reaches callback with action 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;

final class SyncStateTask extends ApiTask {
	final Handler.Callback callback;

	SyncStateTask(String taskId, Handler.Callback callback) {
		super(taskId);
		this.callback = callback;
	}

	@Override
	protected void execute() throws IOException {
		MilaLiaApi.fetchToken();
		new MilaLiaApi().enable();
		MilaLiaApi.throwResult(1, null, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
