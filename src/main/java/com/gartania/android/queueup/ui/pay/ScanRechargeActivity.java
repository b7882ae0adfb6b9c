/*
 * Recharges the account from a card password that is typed in or filled from a QR scan. The
 * confirm button posts a DEPOSIT verification through sendRequest, which shows the shared loading
 * dialog and sends a POST to AppConstants.AXIS_URL with a ScanRechargeCallback. That callback
 * closes the dialog, turns network failures into toasts and, for a JSON-object reply, hands the
 * previous, changed and total amounts back to the caller with RESULT_OK and finishes. httpHandler
 * keeps the latest request so onDestroy can cancel it.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.gartania.android.queueup.util.AppConstants;

public class ScanRechargeActivity extends BaseActivity {
	private TextView headerTitle;
	private TextView promptText;
	/**
	 * Package-private so ScanConfirmClickListener can read the entered password.
	 */
	EditText passwordEdit;
	private Button confirmButton;
	private ImageView scanImage;
	/**
	 * Each sendRequest overwrites it, so only the most recent request is reachable for
	 * cancellation.
	 */
	private HttpHandler<String> httpHandler;
	private static final int RECHARGE_TYPE = 1;
	private static final int REQUEST_SCAN_CODE = 100;
	/**
	 * Empty until initViews loads it from a string resource; ScanConfirmClickListener also uses it
	 * in its toast.
	 */
	String accountName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_recharge_money);
		initViews();
		// setTitle must follow initViews, which assigns headerTitle and accountName.
		setTitle();
	}
	
	private void initViews(){
		accountName = getString(R.string.my_account);
		headerTitle = (TextView) findViewById(R.id.header_title_show);
		passwordEdit = (EditText) findViewById(R.id.scan_recharge_money_password_edit);
		promptText = (TextView) findViewById(R.id.scan_recharge_money_prompt_text);
		scanImage = (ImageView) findViewById(R.id.scan_recharge_money_erweima);
		scanImage.setOnClickListener(new ScanButtonListener(this));
		promptText.setText(accountName + "使用后将会与乐食账户" + 
				AppUtils.getPhoneNumber() + "关联，仅限该账户使用。");
		confirmButton = (Button) findViewById(R.id.scan_recharge_money_confirm);
		confirmButton.setOnClickListener(new ScanConfirmClickListener(this));
	}

	void sendRequest(RequestParams params, int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		// The check keeps a second request from opening another dialog over one already showing.
		if(!LoadingDialog.isDialogShowing()) {
			LoadingDialog.showDialog(this, true);
		}
		ScanRechargeCallback callBack = new ScanRechargeCallback(requestType);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, 
					AppConstants.AXIS_URL, params, callBack);
	}
	
	/**
	 * 网络请求回调
	 */
	class ScanRechargeCallback extends RequestCallBack<String>{
		private int requestType = 0;
		
		public ScanRechargeCallback(int requestType) {
			this.requestType = requestType;
		}
	         	  
		@Override  
	    public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			AppUtils.trace(getClass(), "onFailure");
			// Failures are sorted by the wrapped cause; a missing cause matches no instanceof test
			// and falls to the last branch, which shows arg1.
			Throwable throwable = arg0.getCause();
			if((throwable instanceof ConnectTimeoutException) || 
					(throwable instanceof SocketTimeoutException)) {
				AppUtils.showShortToast(ScanRechargeActivity.this, getString(R.string.time_out));
			} else if((throwable instanceof UnknownHostException) || 
					(throwable instanceof HttpHostConnectException)) {
				AppUtils.showShortToast(ScanRechargeActivity.this, getString(R.string.connection_server_fail));
			} else {
				AppUtils.showShortToast(ScanRechargeActivity.this, "未知异常:" + arg1);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			AppUtils.trace(getClass(), "success ,arg0=" + arg0.result);
			// The dialog is closed before any parsing, so it goes away for every request type.
			LoadingDialog.dismissDialog();
			// 处理返回结果
			if(requestType == RECHARGE_TYPE) {
				// Example: a returnMsg of "false" gives the failure toast, a value that begins
				// with { and ends with } is read as the recharge result, and any other text is
				// shown as the toast itself.
				String responseString = AppUtils.jsonStringField(arg0.result, "returnMsg");
				if("false".equals(responseString)) {
					AppUtils.showShortToast(ScanRechargeActivity.this, "充值失败");
				} else if(responseString.startsWith("{") && responseString.endsWith("}")) { // 充值成功
					// The three amounts stay strings and are passed on unchanged as intent extras.
					String oldCardAmount = AppUtils.jsonStringField(responseString, "preAmount");
					String chargeAmount = AppUtils.jsonStringField(responseString, "changeAmount");
					String totalAmount= AppUtils.jsonStringField(responseString, "amount");
					Intent intent = new Intent();
					intent.putExtra("oldCardAmount", oldCardAmount);
					intent.putExtra("chargeAmount", chargeAmount);
					intent.putExtra("totalAmount", totalAmount);
					setResult(RESULT_OK, intent);
					finish();
				} else { // 充值失败
					AppUtils.showShortToast(ScanRechargeActivity.this, responseString);
				}
			}
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data can be null in onActivityResult, so it is checked before the extra is read.
		if(requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK && data!=null) {
			String result = data.getStringExtra("result");
			// A null or all-space scan result leaves the field's current text in place.
			if(result !=null && !"".equals(result.trim())){
				passwordEdit.setText(result);
			}
		}
	}
	
	private void setTitle(){
		headerTitle.setText("添加" + accountName);
	}
		
	@Override
	protected void onDestroy() {
		// Cancels any request still pending and drops the reference before the base class
		// teardown.
		if(httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
		super.onDestroy();
	}
	
}
