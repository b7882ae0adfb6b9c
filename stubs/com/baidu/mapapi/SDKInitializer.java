// Stand-in for Baidu map's SDKInitializer: the app shows no map view, so there is no map engine to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
