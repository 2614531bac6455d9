/*
 * Runs an install on its own thread in a fixed order: download, read the archive's version, report
 * the download, listen for the package being added, open the installer, then tell the callback.
 * Any step that throws, including a non-200 answer, skips the rest and reaches the callback as
 * result 0.
 */
package cn.milalia.biz;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;

import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the package file the app's info names ("downloadurl") and opens the system installer on it. */
final class InstallTask extends ApiTask {
	final Context context;
	final String appKey;
	final String packageName;
	final Handler.Callback callback;

	InstallTask(String taskId, Context context, String appKey, String packageName, Handler.Callback callback) {
		super(taskId);
		this.context = context;
		this.appKey = appKey;
		this.packageName = packageName;
		this.callback = callback;
	}

	@Override
	protected void execute() throws Throwable {
		String url = (String) MilaLiaApi.fetchUserInfo(appKey).get("downloadurl");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + " answered " + conn.getResponseCode());
		}
		// The file goes under the cache's apps folder and is named after the package, so a second
		// install of com.example.game overwrites com.example.game.apk.
		File apk = new File(R.getCachePath(context, "apps"), packageName + ".apk");
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();

		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		// An archive the package manager can't parse gives a null version, which is still
		// reported.
		String version = info == null ? null : info.versionName;
		MilaLiaApi.onDownload(packageName, version, null);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// Registered before the installer opens, so the package-added broadcast can't arrive
		// unheard.
		context.registerReceiver(new PackageAddedReceiver(packageName, version), filter);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context here is the application context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Success means the installer was opened, not that the app is installed; the install
		// report comes later from PackageAddedReceiver.
		MilaLiaApi.throwResult(1, apk.getPath(), callback);
	}

	@Override
	protected void onFailure(Throwable t) {
		MilaLiaApi.throwResult(0, t, callback);
	}

}
