// Stand-in for Baidu push's PushManager: no push server is reachable, so startWork binds on this device: it keeps one
// user id and channel id for the install and tells the app's FrontiaPushMessageReceiver through a package-restricted
// broadcast (error code 0, or 1 when no api key is given). Notification builders are kept by id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PushManager {
	private static final SecureRandom RANDOM = new SecureRandom();
	static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			prefs.edit().putString("user_id", newId()).putString("channel_id", newId()).commit();
		}
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "bind")
				.putExtra("error_code", apiKey == null || apiKey.isEmpty() ? 1 : 0)
				.putExtra("app_id", apiKey)
				.putExtra("user_id", prefs.getString("user_id", null))
				.putExtra("channel_id", prefs.getString("channel_id", null))
				.putExtra("request_id", newId());
		context.sendBroadcast(intent);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	private static String newId() {
		return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);
	}
}
