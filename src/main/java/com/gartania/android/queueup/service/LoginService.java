/*
 * Bound service that tries to log the saved user back in when it is created. autoLogin reads the
 * stored user id and looks up that user's saved credentials in the local database. Only if the
 * remember-password flag is "Y" does it post a login request carrying the push channel and user
 * ids. LoginCallback then updates the shared login state in AppUtils from the server reply. When
 * no request is sent, the user is marked logged out at once; clients that bind get the service
 * through LoginBinder.
 */
package com.gartania.android.queueup.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

public class LoginService extends Service {

	/**
	 * Passes a timeout of 120 000 ms (two minutes) to the HTTP client that sends every login
	 * request.
	 */
	private final HttpUtils httpUtils = new HttpUtils(120 * 1000);
	LoginBinder binder = new LoginBinder();

	/**
	 * A compile-time constant, so it can serve as a switch case label in LoginCallback.
	 */
	private final static int loginRequestType = 1;

	@Override
	public void onCreate() {
		// Runs before super.onCreate; the request is asynchronous, so onCreate returns before any
		// result arrives.
		autoLogin();
		super.onCreate();
	}

	/**
	 * 用于触发自动登录
	 */
	public void autoLogin() {
		// Tracks only whether a request was sent; the actual login result is set later by the
		// callback.
		boolean isLogin = false;
		if (AppUtils.getUserId() != null && !"".equals(AppUtils.getUserId())) {
			Cursor cursor = QueueApplication.getInstance().getHelper().queryUserLogin(AppUtils.getUserId());
			if (cursor != null && cursor.moveToFirst()) {
				String userLoginName = cursor.getString(cursor
						.getColumnIndex("user_login_name"));
				String userLoginPwd = cursor.getString(cursor
						.getColumnIndex("user_login_pwd"));
				String rememberPwdFlag = cursor.getString(cursor
						.getColumnIndex("remember_pwd_flag"));
				if ("Y".equals(rememberPwdFlag)) {
					isLogin = true;
					RequestParams params = QueueApplication.requestApi
							.login(userLoginName, userLoginPwd, "C",
									AppUtils.getPushChannelId(),
									AppUtils.getPushUserId(),
									AppUtils.getDeviceModel());
					sendLoginRequest(params, loginRequestType);
				}

			}
			// Once a user id exists, the cursor and database are closed whether or not a request
			// was sent.
			if (cursor != null) {
				cursor.close();
			}
			QueueApplication.getInstance().getHelper().closeDb();

		}
		if (!isLogin) {
			// With no stored user, no saved row or no "Y" remember flag, the user is marked logged
			// out right away.
			AppUtils.setLoggedIn(false);
		}
	}

	private void sendLoginRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		LoginCallback loginCallback = new LoginCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL, params,
				loginCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	class LoginCallback extends RequestCallBack<String> {

		private int requestType;

		public LoginCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			AppUtils.trace(getClass(), "onSuccess" + info.result);
			switch (requestType) {
			case loginRequestType:
				String returnMessage = AppUtils.jsonStringField(info.result,
						"returnMsg");
				// A missing, empty or "false" returnMsg counts as a failed login; break leaves the
				// switch without touching the stored user id.
				if (returnMessage == null || "".equals(returnMessage)
						|| "false".equals(returnMessage)) {
					AppUtils.setLoggedIn(false);
					AppUtils.trace(getClass(), "自动登录失败");
					break;
				}
				// setUserInfo parses the reply into the current user info; a reply that yields no
				// user id is also treated as a failure.
				AppUtils.setUserInfo(returnMessage);
				if (AppUtils.getCurrentUserInfo() == null
						|| AppUtils.getCurrentUserInfo().getUserId() == null) {
					AppUtils.setLoggedIn(false);
					AppUtils.trace(getClass(), "自动登录失败");
					break;
				}
				AppUtils.trace(getClass(), "login success");
				AppUtils.setLoggedIn(true);
				// On success, the stored user id, phone number and account id are refreshed from
				// the parsed user info.
				AppUtils.setUserId(AppUtils.getCurrentUserInfo().getUserId()
						.toString());
				AppUtils.setPhoneNumber(AppUtils.getCurrentUserInfo()
						.getMobileNbr());
				AppUtils.setAccountId(AppUtils.getCurrentUserInfo()
						.getAccountId());
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure is only logged, and the logged-in flag keeps whatever value it
			// had.
			AppUtils.trace(getClass(), "自动登录异常" + msg);
		}

	}

	public class LoginBinder extends Binder {
		public LoginService getService() {
			return LoginService.this;
		}
	}
}
