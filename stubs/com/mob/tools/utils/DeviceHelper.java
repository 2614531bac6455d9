// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Facts about the device and the app, and the soft keyboard. */
public class DeviceHelper {
	private static DeviceHelper instance;
	private final Context context;

	private DeviceHelper(Context context) {
		this.context = context;
	}

	/** One helper per application context. */
	public static synchronized DeviceHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DeviceHelper(app);
		}
		return instance;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAppVersionName() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public String getNetworkTypeForStatic() {
		return getNetworkType();
	}

	/** Null: no advertising-id provider is reachable from this library. */
	public String getAdvertisingID() {
		return null;
	}

	/** The IMEI; null from Android 10 on, where apps may no longer read it. */
	@SuppressWarnings("deprecation")
	public String getMime() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return null;
		}
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	@SuppressWarnings("deprecation")
	public String getSerialno() {
		return Build.SERIAL;
	}

	@SuppressWarnings("deprecation")
	public String getMacAddress() {
		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getCarrier() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public String getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	public String getAndroidID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** "none" offline; "2G", "3G" or "4G" (4G and newer) on a mobile network; else its type, e.g. "wifi". */
	@SuppressWarnings("deprecation")
	public String getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName().toLowerCase();
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
			case TelephonyManager.NETWORK_TYPE_NR:
				return "4G";
			default:
				return "3G";
		}
	}

	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

}
