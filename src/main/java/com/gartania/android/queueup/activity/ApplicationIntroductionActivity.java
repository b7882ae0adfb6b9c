/*
 * Shows the app's introduction screen with a title, the version name and a description, and turns
 * the header button into a share action. onCreate first shows any cached description, then posts
 * two parameter-config queries to AppConstants.AXIS_URL. Each reply reaches a DescRequestCallBack
 * built with its request type. Type 1 refreshes the cache and the description, and type 2 rewrites
 * shareText, which shareApp sends through the system chooser.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.gartania.android.queueup.util.AppConstants;

public class ApplicationIntroductionActivity extends BaseActivity {
	private TextView titleView;
	private TextView descView;
	private TextView versionView;
	private LinearLayout searchLayout;
	private ImageView searchImage;
	/**
	 * desc request type
	 */
	private final int descType = 1;
	/**
	 * share request type
	 */
	private final int shareType = 2;
	/**
	 * share the name content
	 */
	private String shareText = "添翼好吃佬APP下载地址http://www.queueup.example/autoQueueUp/apk/queueup.apk";
	/**
	 * share download url
	 */
	private String shareUrl = "http://www.queueup.example/autoQueueUp/apk/queueup.apk";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appliction_desc);
		initView();
	}
	
	private void initView(){
		titleView=(TextView)findViewById(R.id.header_title_show);
		descView = (TextView)findViewById(R.id.application_desc);
		versionView = (TextView)findViewById(R.id.application_version);
		searchLayout=(LinearLayout)findViewById(R.id.header_title_searchLL);
		searchImage = (ImageView)findViewById(R.id.search_img);
		
		titleView.setText("软件简介");
		// The header search area is reused as the share button: it is made visible, routed to
		// shareClickListener and given the share icon.
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(shareClickListener);
		searchImage.setImageResource(R.drawable.share_img);
		versionView.setText("版本号："+AppUtils.getAppVersionName());
		//if exists applicationDesc cache and cache not empty
		if(AppUtils.getApplicationDesc()!=null&&!"".equals(AppUtils.getApplicationDesc())) {
			//get desc field
			String desc = AppUtils.jsonStringField(AppUtils.getApplicationDesc(), "param3");
			// The cache holds the whole returnMsg JSON from an earlier description reply, so the
			// text shown is its param3 field. A null or empty cache leaves the layout's own text
			// in place.
			descView.setText(desc);
		}
		
		// Both requests go out at once and may answer in either order; each call opens the loading
		// dialog and each callback dismisses it.
		requestData(QueueApplication.requestApi.queryParamConfig("APK_DESC"), descType);//read server api params
		requestData(QueueApplication.requestApi.queryParamConfig("APP_SHARE"), shareType);
	}
	/**
	 *share the application name and download url
	 */
	final void shareApp(){
		Intent intent=new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText); 
		startActivity(Intent.createChooser(intent, "好吃佬分享")); 
	}
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when initView
	 * attaches it even though it is declared further down.
	 */
	private View.OnClickListener shareClickListener = new IntroButtonClickListener(this);

	private void requestData(RequestParams params,int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, new DescRequestCallBack(requestType));
	}
	

	class DescRequestCallBack extends RequestCallBack<String>{
		private int requestType;
		public DescRequestCallBack(int type){
			requestType = type;
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {//handler http response message according to request type
			AppUtils.trace(getClass(), "onSuccess"+responseInfo.result);
			LoadingDialog.dismissDialog();
			switch (requestType) {
				case 1://app desc
					// For type 1, returnMsg is itself a JSON string; it is cached whole so the
					// next launch can show it before the server answers, then its param3 is
					// displayed.
					String descInfo = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
					if(descInfo!=null&&!"".equals(descInfo)){
						//write desc json to cache
						AppUtils.setApplicationDesc(descInfo);
						String desc = AppUtils.jsonStringField(descInfo, "param3");
						descView.setText(desc);
					}
					break;
				case 2://share
					try {
						String shareInfo = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
						if(shareInfo!=null&&!"".equals(shareInfo)){
							String link = AppUtils.jsonStringField(shareInfo, "param1");
							if(link!=null&&!"".equals(link)){
								// Builds the share text from param1 plus query parameters, e.g.
								// link L, user 7 and device id D give
								// L?userId=7&type=U&equipmentId=D. When getUserId returns null the
								// userId value is empty, and an empty param1 keeps the previous
								// shareText.
								shareText = link + "?userId=" 
										+(AppUtils.getUserId()==null?"":AppUtils.getUserId())
										+"&type=U&equipmentId="+AppUtils.getDeviceId2();
							}
							shareUrl = AppUtils.jsonStringField(shareInfo, "param2");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			
			// Maps the failure cause to a message: timeouts, unknown hosts and refused connections
			// all show the time_out string (the last as a long toast), and anything else shows the
			// library's own message.
			Throwable cause = error.getCause();
			if ((cause instanceof ConnectTimeoutException)
					|| (cause instanceof SocketTimeoutException)) {
				AppUtils.showShortToast(ApplicationIntroductionActivity.this,
						getResources().getString(R.string.time_out));
			} else if (cause instanceof UnknownHostException) {
				AppUtils.showShortToast(ApplicationIntroductionActivity.this,
						getString(R.string.time_out));
			} else if (cause instanceof HttpHostConnectException) {
				AppUtils.showLongToast(ApplicationIntroductionActivity.this,
						getString(R.string.time_out));
			} else {
				AppUtils.showShortToast(ApplicationIntroductionActivity.this, msg);
			}
		}
		
	}
}
