/*
 * Fetches the info of one app through MilaLiaApi.fetchUserInfo and hands the map to the callback
 * as result 1, or the failure as result 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;

final class AppInfoTask extends ApiTask {
	final Handler.Callback callback;
	final String appId;

	AppInfoTask(String taskId, Handler.Callback callback, String appId) {
		super(taskId);
		this.callback = callback;
		this.appId = appId;
	}

	@Override
	protected void execute() throws IOException {
		MilaLiaApi.throwResult(1, MilaLiaApi.fetchUserInfo(appId), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
