/*
 * Tells the service that a slide was clicked. execute() posts the app key, duid and slideId under
 * "bannerid", signed with the duid and token. It ignores the response and reports success with a
 * null result, while any failure goes to callback with action 0.
 */
package cn.milalia.biz;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

final class SlideClickedTask extends ApiTask {
	final Handler.Callback callback;
	final String slideId;

	SlideClickedTask(String taskId, String slideId, Handler.Callback callback) {
		super(taskId);
		this.callback = callback;
		this.slideId = slideId;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("bannerid", slideId);

		MilaLiaApi.postSigned(MilaLiaApi.slideClickUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, null, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
