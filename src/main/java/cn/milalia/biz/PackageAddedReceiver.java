/*
 * Created and registered by InstallTask with the package and version it downloaded.
 */
package cn.milalia.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reports the install of the downloaded package once the system has added it, then stops listening. */
final class PackageAddedReceiver extends BroadcastReceiver {
	final String packageName;
	final String version;

	PackageAddedReceiver(String packageName, String version) {
		this.packageName = packageName;
		this.version = version;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Package-added data is a package: URI whose scheme-specific part is the package name, so
		// other apps' installs are ignored. Unregistering first means the report goes out once.
		if (packageName.equals(intent.getData().getSchemeSpecificPart())) {
			context.unregisterReceiver(this);
			MilaLiaApi.onAppInstalled(packageName, version, null);
		}
	}

}
