/*
 * Reads one string meta-data value from this app's own manifest entry through PackageManager;
 * returns null when the key is absent, the app has no meta-data, or the package lookup fails.
 */
package com.gartania.android.queueup.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 读取AndroidManifest中的meta-data
 */
public class MetaDataUtils {

	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				value = info.metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
