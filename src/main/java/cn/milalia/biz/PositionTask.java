/*
 * Fetches the entries for one position type from the banner address and hands the response's
 * result field to the callback. Unlike the other requests, it sends no user id, only the app key,
 * device id and type.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class PositionTask extends ApiTask {
	final Handler.Callback callback;
	final int type;

	PositionTask(String taskId, int type, Handler.Callback callback) {
		super(taskId);
		this.callback = callback;
		this.type = type;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("type", type);

		HashMap<String, Object> resp = MilaLiaApi.postSigned(MilaLiaApi.bannerUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, resp.get("result"), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
