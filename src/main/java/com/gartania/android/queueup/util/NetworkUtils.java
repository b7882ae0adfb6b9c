/*
 * Answers connectivity questions from the active network that ConnectivityManager reports; each
 * check gives false when the service or the active network is missing.
 */
package com.gartania.android.queueup.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * WIFI下每次启动都更新配置参数
	 */
	public static boolean shouldFetchParams(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Being connected is not enough: a connected mobile network gives false, and only a
		// connected Wi-Fi network gives true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
