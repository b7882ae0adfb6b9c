// Stand-in for Baidu frontia's FrontiaPushMessageReceiver: a BroadcastReceiver that turns the push service's broadcasts
// (sent by the PushManager stand-in, restricted to the app's package) into the calls below. The manifest registers the
// app's receiver for the three actions.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContent);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
