/*
 * Tells the service that a recorded video was shared to a platform. The request carries the app
 * key, device id, video id, platform name and id, the extra data and the current user. Success
 * reaches the callback as result 1 with no object, and any failure as result 0 with the Throwable.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class AfterSharedTask extends ApiTask {
	final Handler.Callback callback;
	final String vid;
	final String platform;
	final int platformId;
	final String data;

	AfterSharedTask(String taskId, Handler.Callback callback, String vid, String platform, int platformId, String data) {
		super(taskId);
		this.callback = callback;
		this.vid = vid;
		this.platform = platform;
		this.platformId = platformId;
		this.data = data;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		// The same device id goes both into the body and into the signing.
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("videoid", vid);
		reqMap.put("platform", platform);
		reqMap.put("platformid", platformId);
		reqMap.put("data", data);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());

		MilaLiaApi.postSigned(MilaLiaApi.snsShareUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, null, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
