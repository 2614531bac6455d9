/*
 * Reports an app install on this device to the service. Besides the app key, device id and user,
 * it sends the advertising id, the package and version, the network type and the send time in
 * milliseconds. Only result 1, or result 0 with the failure, comes back to the caller.
 */
package cn.milalia.biz;

import android.os.Handler;

import com.mob.tools.utils.DeviceHelper;

import java.io.IOException;
import java.util.HashMap;

final class AppInstalledTask extends ApiTask {
	final Handler.Callback callback;
	final String appPkg;
	final String appVersion;

	AppInstalledTask(String taskId, Handler.Callback callback, String appPkg, String appVersion) {
		super(taskId);
		this.callback = callback;
		this.appPkg = appPkg;
		this.appVersion = appVersion;
	}

	@Override
	protected void execute() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", AppContext.appKey);
		String duid = MilaLiaApi.fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("userid", UserManager.getInstance(AppContext.context).getUserId());

		DeviceHelper devHelper = DeviceHelper.getInstance(AppContext.context);
		reqMap.put("advertid", devHelper.getAdvertisingID());
		reqMap.put("apppkg", appPkg);
		reqMap.put("appver", appVersion);
		reqMap.put("networktype", devHelper.getNetworkTypeForStatic());
		// Taken when the request is built, not when the install happened.
		reqMap.put("timestamp", System.currentTimeMillis());

		MilaLiaApi.postSigned(MilaLiaApi.installUrl(), reqMap, duid, MilaLiaApi.fetchToken(), false);
		MilaLiaApi.throwResult(1, null, callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
