/*
 * Startup screen that checks for an app update, fetches startup configuration when needed, and
 * then opens either city selection or the main screen. onCreate always starts ClockService; when
 * online it also starts LoginService and sends the version request, and when offline it posts
 * WelcomeNetworkDialogRunnable one second later. Every request goes through sendRequest to one
 * POST endpoint, tagged with a code that ConfigRequestCallback uses to route the reply. The
 * version reply either shows an update dialog, whose dismissal continues or ends startup, or goes
 * straight to routeAfterUpdateCheck, which sends five config requests or opens the next page.
 */
package com.gartania.android.queueup.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.service.LoginService;
import com.gartania.android.queueup.ui.seckill.ClockService;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面，处理配置数据
 */
public class WelcomePage extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that ConfigRequestCallback.onSuccess switches on, so they must stay distinct;
	 * each is a constant expression, which lets it serve as a case label.
	 */
	private static final int versionRequestCode = 1007;
	private final int merchantRequestCode = 1002;
	private final int popularityRequestCode = 1003;
	private final int takeoutRequestCode = 1004;
	private final int feeRequestCode = 1005;
	private final int protocolRequestCode = 1006;

	private TextView noticeText;
	/**
	 * Set from the version reply; "N" in any letter case marks the update as optional, and any
	 * other value makes it forced.
	 */
	private String forceUpdateFlag;
	private HttpUtils httpUtils;
	private HttpHandler<File> downloadHandler;
	/**
	 * Handle of every request sent, kept so pending requests can be cancelled on destroy or back
	 * press; the list is created on the first send.
	 */
	private List<HttpHandler<String>> requestHandlers;

	/**
	 * Starts true and turns false when any of the four dictionary replies lacks a return message;
	 * in that case the welcome fetch flag is left set.
	 */
	private boolean allLoaded = true;
	private Intent launchIntent;
	/**
	 * Holds one boolean key per answered config request; reaching five keys means every config
	 * request has been answered.
	 */
	private Bundle responseBundle;

	DialogInterface.OnClickListener dialogConfirmListener = new WelcomeWifiSettingsClickListener(this);
	DialogInterface.OnClickListener dialogCancelListener = new WelcomeExitClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		AppConstants.lastErrorMessage = "17";
		
		// The clock service starts on every launch, whatever the network state.
		Intent intent = new Intent(this, ClockService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		
		httpUtils = new HttpUtils();

		noticeText = (TextView) findViewById(R.id.welcome_notice_text);
		launchIntent = new Intent();
		responseBundle = new Bundle();

		// Offline, no request is sent; online, the version check starts the chain and everything
		// after it follows from its reply.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Handler handler = new Handler();
			handler.postDelayed(new WelcomeNetworkDialogRunnable(this), 1000);
		} else {
			startService(new Intent(this, LoginService.class));
			requestVersionInfo();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Runs after the version check: fetches startup config when the welcome fetch flag is set or
	 * NetworkUtils says a fetch is due; otherwise it opens the next page at once.
	 */
	private void routeAfterUpdateCheck() {
		if (AppUtils.isWelcomeFetchParams() || NetworkUtils.shouldFetchParams(this)) {
			loadStartupData();
		} else {
			openNextPage();
		}
	}

	/**
	 * Sends the five config queries without waiting between them; the page advances only after all
	 * five have been answered, in whatever order they arrive.
	 */
	private void loadStartupData() {
		try {
			RequestParams params0 = QueueApplication.requestApi.queryParamsByType("MERCHANT_TYPE");
			RequestParams params1 = QueueApplication.requestApi.queryDictionary("MERCHANT_INFO",
					"RECEIVED_LEVEL", "");
			RequestParams paramTakeType = QueueApplication.requestApi.queryDictionary(
					"TAKE_AWAY_INFO", "TAKE_AWAY_TYPE", "");
			RequestParams paramFee = QueueApplication.requestApi.queryDictionary(
					"TAKE_AWAY_INFO", "AVERAGE_COST", "");
			RequestParams parameters = QueueApplication.requestApi.queryParamConfig("USER_REGISTER_PROTOCOL");
			// 用户注册协议
			sendRequest(parameters, protocolRequestCode);
			sendRequest(params0, merchantRequestCode);
			sendRequest(params1, popularityRequestCode);
			sendRequest(paramTakeType, takeoutRequestCode);
			sendRequest(paramFee, feeRequestCode);
			AppUtils
					.trace(getClass(), "welcome page begin");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty stored city sends the user to FirstChooseCityActivity, and any other value to
	 * MainActivity; finish() then removes this page from the back stack.
	 */
	private void openNextPage() {
		if ("".equals(AppUtils.getLastCityInfo())) {
			launchIntent.setClass(getApplicationContext(),
					FirstChooseCityActivity.class);
		} else {
			launchIntent.setClass(getApplicationContext(), MainActivity.class);
		}
		startActivity(launchIntent);
		finish();
	}

	/**
	 * Posts params to AppConstants.AXIS_URL through the shared HttpUtils, with a callback bound to
	 * requestCode, and records the handler so it can be cancelled.
	 */
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		if (requestHandlers == null) {
			requestHandlers = new ArrayList<HttpHandler<String>>();
		}
		ConfigRequestCallback callBack = new ConfigRequestCallback(requestCode);
		HttpHandler<String> handler = httpUtils
				.send(HttpRequest.HttpMethod.POST,
						AppConstants.AXIS_URL, params, callBack);
		requestHandlers.add(handler);
	}

	/**
	 * One callback class serves the version request and all five config requests, choosing its
	 * action from the request code given at construction.
	 */
	class ConfigRequestCallback extends RequestCallBack<String> {
		private int requestCode;

		public ConfigRequestCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
			switch (requestCode) {
			// Each dictionary reply records its key even when the body carries no return message;
			// that case only clears allLoaded, so an empty reply still counts toward the five.
			case merchantRequestCode:
				responseBundle.putBoolean("merchantMsg", true);
				if (AppUtils.hasReturnMessage(responseInfo.result)) {
					AppUtils.setMerchantConfig(responseInfo.result);
				} else {
					allLoaded = false;
				}
				break;
			case popularityRequestCode:
				responseBundle.putBoolean("popularityMsg", true);
				if (AppUtils.hasReturnMessage(responseInfo.result)) {
					AppUtils.setPopularityConfig(responseInfo.result);
				} else {
					allLoaded = false;
				}
				break;
			case takeoutRequestCode:
				responseBundle.putBoolean("takeoutMsg", true);
				if (AppUtils.hasReturnMessage(responseInfo.result)) {
					AppUtils.setTakeoutConfig(responseInfo.result);
				} else {
					allLoaded = false;
				}
				break;
			case feeRequestCode:
				responseBundle.putBoolean("feeMsg", true);
				if (AppUtils.hasReturnMessage(responseInfo.result)) {
					AppUtils.setFeeConfig(responseInfo.result);
				} else {
					allLoaded = false;
				}
				break;
			// The protocol key is stored before parsing, so a malformed reply still counts as
			// answered; the protocol text is read from param1 of returnMsg only when returnMsg is
			// non-empty.
			case protocolRequestCode:
				responseBundle.putBoolean("protocolMsg", true);
				try {
					// 用户注册协议
			        String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
					if(returnMsg != null && !"".equals(returnMsg)){
				        String protocolStr = AppUtils.jsonStringField(returnMsg, "param1");
						AppUtils.setUserRegisterProtocol(protocolStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The version reply adds no key, so it never helps complete the count of five.
			case versionRequestCode:
				showUpdateDialog(responseInfo.result);
				break;
			default:
				break;
			}
			// The count reaches five only when all five config replies have arrived. The fetch
			// flag is turned off only if every dictionary reply had data, so a partial result
			// triggers another fetch on a later launch. Clearing the bundle resets the count
			// before leaving.
			if (responseBundle != null && responseBundle.size() == 5) {
				if (allLoaded) {
					AppUtils.setWelcomeFetchParams(false);
				}
				responseBundle.clear();
				openNextPage();
			}
		}

		/**
		 * A failure adds no key, so one failed config request keeps the page from advancing. The
		 * cause only chooses the notice text: timeout, unknown host, or the library's own message.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils
					.trace(getClass(), "onFailure");
			Throwable cause = error.getCause();
			if (cause instanceof ConnectTimeoutException
					|| cause instanceof SocketTimeoutException) {
				noticeText.setText(R.string.time_out);
			} else if (cause instanceof UnknownHostException) {
				noticeText.setText(getResources().getString(
						R.string.connection_server_fail));
			} else {
				noticeText.setText(msg);
			}
		}
	}

	/**
	 * Cancels the APK download and every recorded request before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (downloadHandler != null) {
			downloadHandler.cancel();
		}
		if (requestHandlers != null) {
			for (HttpHandler<String> handler : requestHandlers) {
				if (handler != null) {
					handler.cancel();
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * A back press cancels the pending requests but not a download in progress; that download is
	 * cancelled in onDestroy.
	 */
	@Override
	public void onBackPressed() {
		if (requestHandlers != null) {
			for (HttpHandler<String> handler : requestHandlers) {
				if (handler != null) {
					handler.cancel();
				}
			}
		}
		super.onBackPressed();
	}

	/**
	 * Sends the version check as a JSON string holding the current version name, application type
	 * CUST and device type ANDROID; the reply goes to showUpdateDialog.
	 */
	private void requestVersionInfo() {
		try {
			JSONObject object = new JSONObject();
			// 客户端版本
			object.put("applicationVersionCode", AppUtils.getAppVersionName());
			// 应用类型
			object.put("applicationType", "CUST");
			// 客户端类型
			object.put("deviceType", "ANDROID");
			// A JSONException here is only printed, so no version request is sent and startup goes
			// no further.
			RequestParams parameters = QueueApplication.requestApi.queryConfigParam(object.toString());
			sendRequest(parameters, versionRequestCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update dialog state and the values parsed from the version reply; versionCode also names the
	 * downloaded file.
	 */
	private Dialog updateDialog;
	private TextView remarkText;
	String md5;
	private String applicationUrl;
	String versionCode;
	Button uploadButton;
	Button cancelButton;

	/**
	 * Runs however the update dialog closes, including the back key: an optional update continues
	 * startup, and a forced one finishes the page.
	 */
	class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if ("N".equalsIgnoreCase(forceUpdateFlag)) {
				routeAfterUpdateCheck();
			} else {
				WelcomePage.this.finish();
			}
		}
	}

	/**
	 * Parses the version reply: a non-empty returnMsg object offers an update, and an empty one
	 * continues startup.
	 */
	private void showUpdateDialog(String results) {
		try {
			JSONObject maps = new JSONObject(results);
			JSONObject map = maps.getJSONObject("returnMsg");
			// 判断返回map是否为空
			if (map != null && map.length() > 0) {
				String remark = map.getString("remark");
				applicationUrl = map.getString("applicationUrl");
				forceUpdateFlag = map.getString("forceUpdateFlag");
				versionCode = map.getString("applicationVersionCode");
				md5 = map.getString("md5");
				// 显示新版本确认提示框
				if (updateDialog == null) {
					updateDialog = new Dialog(WelcomePage.this);
					View view = LayoutInflater.from(WelcomePage.this).inflate(
							R.layout.new_version, null);
					// 确认按钮
					uploadButton = (Button) view
							.findViewById(R.id.new_version_upload);
					// 关闭按钮
					cancelButton = (Button) view
							.findViewById(R.id.new_version_cancel);
					// 详细说明
					remarkText = (TextView) view
							.findViewById(R.id.new_version_remark);
					remarkText.setMovementMethod(ScrollingMovementMethod.getInstance()); 
					uploadButton.setOnClickListener(this);
					cancelButton.setOnClickListener(this);

					// Each '*' in the remark becomes a line break, so "a*b" shows on two lines.
					remarkText.setText("版本：" + versionCode + "\n" + "更新内容："
							+ "\n" + remark.replace("*", "\n"));
					// For a forced update the cancel button is hidden, leaving download as the
					// only button.
					if (!"N".equalsIgnoreCase(forceUpdateFlag)) {
						cancelButton.setVisibility(View.GONE);
					}

					updateDialog.setTitle("更新提醒");
					updateDialog.setCancelable(true);
					updateDialog.setCanceledOnTouchOutside(false);
					updateDialog
							.setOnDismissListener(new UpdateDialogDismissListener());
					updateDialog.setContentView(view);
					if (!updateDialog.isShowing()) {
						updateDialog.show();
					}
				}
			} else {
				routeAfterUpdateCheck();
			}
		} catch (JSONException e) {
			// 失败
			e.printStackTrace();
			AppUtils.showShortToast(
					WelcomePage.this,
					getResources().getString(R.string.connection_server_fail));
			noticeText.setText(getResources().getString(
					R.string.connection_server_fail));
		}
	}

	/**
	 * Download starts fetching the APK; cancel stops any download in progress and dismisses the
	 * dialog, which then runs UpdateDialogDismissListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_version_upload:
			downloadApk();
			break;

		case R.id.new_version_cancel:
			if (downloadHandler != null) {
				downloadHandler.cancel();
			}
			updateDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the download button so a second download cannot start, and relabels cancel; the
	 * file name under DOWNLOAD_DIR includes versionCode.
	 */
	public void downloadApk() {
		uploadButton.setEnabled(false);
		cancelButton.setText("取消");
		if (AppUtils.isExternalStorageMounted()) {
			downloadHandler = httpUtils.download(applicationUrl,
					AppConstants.DOWNLOAD_DIR + "haochilao" + versionCode
							+ ".apk", true, new WelcomeDownloadCallback(
							WelcomePage.this));
		} else {
			// Without mounted external storage the button is enabled again and a toast explains
			// why.
			uploadButton.setEnabled(true);
			AppUtils.showShortToast(WelcomePage.this,
					getResources().getString(R.string.no_sdcard));
		}
	}

	/**
	 * Opens the system installer for the downloaded file only when isSignedAsThisApp accepts it;
	 * otherwise it shows a failure toast and installs nothing.
	 */
	final void installApk(String fileName) {
		if (!isSignedAsThisApp(fileName)) {
			AppUtils.showShortToast(WelcomePage.this,
					getResources().getString(R.string.connection_server_fail));
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + fileName),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Accepts the archive only if it parses, has this app's package name, carries at least one
	 * signature, and has a signature array equal, element by element and in order, to the
	 * installed app's.
	 */
	private boolean isSignedAsThisApp(String fileName) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(fileName,
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
