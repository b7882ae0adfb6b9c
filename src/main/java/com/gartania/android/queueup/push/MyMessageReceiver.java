/*
 * Receives push-service callbacks and turns pass-through messages meant for the signed-in user
 * into a status-bar notification. onMessage picks a parser by the message's shape. A body wrapped
 * in braces goes to the JSON handler and anything else goes to the XML pull parser. Both handlers
 * extract the message, title, order id, order type, message type, order state and a pay flag, then
 * pass them to showNotification. That method builds a pending intent for
 * NotificationMessageActivity, broadcasts a new-message event and posts the notification. onBind
 * stores the push user and channel ids that LoginService.autoLogin later sends with its login
 * request.
 */
package com.gartania.android.queueup.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.gartania.android.queueup.activity.NotificationMessageActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.activity.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * 接受透传消息的函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            如果用户填写的是字符串消息内容，则返回字符串消息内容； 如果用户填写json格式的结构体对象，则返回json格式Sting
	 * @param customContent
	 *            自定义内容 ，为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		// Stored so that showNotification, reached only through the two handlers below, can get
		// the notification service and build intents.
		this.context = context;
		AppUtils.trace(this.getClass(), "push message = " + message);
		AppUtils.trace(this.getClass(), "self message = " + customContent);
		// Only the first and last characters decide the format: "{...}" is treated as JSON even if
		// it then fails to parse, and everything else, plain text included, goes to the XML
		// parser.
		if (message.startsWith("{") && message.endsWith("}")) {
			handleJsonMessage(message);
		} else {
			handleXmlMessage(message);
		}
	}

	/**
	 * 保存bind接口响应中返回的channnelId,userId信息
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示正常
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		this.context = context;
		// A zero error code means the bind succeeded; the saved ids are read back by
		// LoginService.autoLogin and sent with the login request.
		if (errorCode == 0) {
			AppUtils.trace(getClass(), "bind sercie success,userId=" + userId);
			AppUtils.setPushUserId(userId);
			AppUtils.setPushChannelId(channelId);
		} else {
			AppUtils.trace(getClass(), "bind sercie failure,userId=" + userId);
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		AppUtils.trace(getClass(), "onNotificationClicked msg = "
				+ description);
		// Only the title and description reach the activity here, with no order data; NEW_TASK is
		// needed because the activity is started from a non-activity context.
		Intent intent2 = new Intent(context, NotificationMessageActivity.class);
		intent2.putExtra("title", title);
		intent2.putExtra("message", description);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent2);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	private void handleJsonMessage(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			String userId = AppUtils.optJsonString(jsonObject, "user_id");
			// A message for any other user, compared against the stored user id, is dropped
			// without a notification.
			if (userId.equals(AppUtils.getUserId())) {
				String message = AppUtils.optJsonString(jsonObject, "message");
				String title = AppUtils.optJsonString(jsonObject, "title");
				String orderState = AppUtils.optJsonString(jsonObject, "order_state");
				// The pay flag is derived from the order state: it is true only for the six listed
				// codes, so "UP" gives true and "C" gives false.
				boolean isOtherPay = "P".equals(orderState) || "MDP".equals(orderState) || "S".equals(orderState) || "UP".equals(orderState) || "US".equals(orderState) || "UDP".equals(orderState);
				String msgType = AppUtils.optJsonString(jsonObject, "msg_type");
				String orderId = AppUtils.optJsonString(jsonObject, "order_id");
				String orderType = AppUtils.optJsonString(jsonObject, "order_type");
				showNotification(message, title, orderId, orderType, msgType,
						isOtherPay,orderState);
			}
		} catch (JSONException e) {
			// A malformed JSON body is only logged, and no notification is shown.
			e.printStackTrace();
		}
	}

	/** 通知栏管理对象 */
	private NotificationManager notificationManager;
	private Context context;

	private void handleXmlMessage(String xml) {
		String messageContent = "";
		String title = "";
		String orderId = "";
		String orderType = "";
		String msgType = "";
		Boolean isOtherPay = false;
		String orderState = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			// Starts true, so a document with no user_id element still produces a notification; a
			// user_id that is missing or differs from the current user's id turns it off and stops
			// parsing.
			boolean dispalyMessage = true;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				AppUtils.trace(getClass(), "eventType=" + eventType);
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xmlPullParser.getName();
					if ("user_id".equals(tagName)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next() call at the bottom of the loop continues after this
						// element.
						String userid = xmlPullParser.nextText();
						if (userid != null) {
							if (AppUtils.getCurrentUserInfo() != null
									&& userid.equals(AppUtils
											.getCurrentUserInfo().getUserId()
											+ "")) {
								dispalyMessage = true;
							} else {
								dispalyMessage = false;
								break;
							}
						} else {
							dispalyMessage = false;
							break;
						}
					} else if ("message".equals(tagName)) {
						messageContent = xmlPullParser.nextText();
					} else if ("title".equals(tagName)) {
						title = xmlPullParser.nextText();
					} else if ("order_id".equals(tagName)) {
						orderId = xmlPullParser.nextText();
					} else if ("order_type".equals(tagName)) {
						orderType = xmlPullParser.nextText();
					} else if ("msg_type".equals(tagName)) {
						msgType = xmlPullParser.nextText();
					} else if ("order_pay_other".equals(tagName)) {
						// Unlike the JSON path, the pay flag comes from an explicit
						// order_pay_other element, and only "Y" sets it.
						String pay = xmlPullParser.nextText();
						if ("Y".equals(pay)) {
							isOtherPay = true;
						} else {
							isOtherPay = false;
						}
					} else if ("order_state".equals(tagName)) {
						orderState = xmlPullParser.nextText();
					}
				}
				eventType = xmlPullParser.next();
			}
			if (dispalyMessage) {
				showNotification(messageContent, title, orderId, orderType,
						msgType, isOtherPay,orderState);
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNotification(String message, String title, String orderId,
			String orderType, String msgType, Boolean isOtherPay, String orderState) {
		// The manager is fetched once and cached on this receiver instance.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = new Notification(R.drawable.ic_launcher,
				message, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The flags are assigned rather than OR-ed, so auto-cancel is the only flag set and the
		// notification disappears when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		AppConstants.keepLogin = true;

		Intent notificationIntent = new Intent(context,
				NotificationMessageActivity.class);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("orderId", orderId);
		notificationIntent.putExtra("orderType", orderType);
		notificationIntent.putExtra("orderState", orderState);
		// Maps the order type to a button code for the activity: REPAST gives 1, TAKEAWAY gives 2,
		// ROOM gives 3, and any other value, empty included, gives 0.
		int showBtnFlag = 0;
		if("REPAST".equals(orderType)){
			showBtnFlag = 1;
		} else if("TAKEAWAY".equals(orderType)){
			showBtnFlag = 2;
		} else if("ROOM".equals(orderType)){
			showBtnFlag = 3;
		}
		notificationIntent.putExtra("showBtnFlag", showBtnFlag);
		notificationIntent.putExtra("isOtherPay", isOtherPay.booleanValue());
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// A fixed request code with FLAG_UPDATE_CURRENT means every notification shares one
		// pending intent whose extras are replaced, so it always carries the latest message's
		// data.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1014,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Announces the new message to any receiver registered for this action; the message type
		// is the only extra.
		Intent intent = new Intent("com.gartania.android.queueup.updateNewMessage");
		intent.putExtra("messageType", msgType);
		context.sendBroadcast(intent);
		notification.setLatestEventInfo(context, title, message, contentIntent);
		if (notificationManager != null) {
			// The fixed id R.string.app_name makes each new notification replace the previous one
			// instead of stacking.
			notificationManager.notify(R.string.app_name, notification);
		}
	}
}
