/*
 * Asks for the account payment password, optionally collects an invoice title, has the server
 * verify the password, and returns the outcome to the caller. onCreate binds the views, then reads
 * accountId, canGiveInvoice and remainPay from the intent. submitPassword validates the input and
 * sends the verifyPayPassword parameters through sendRequest. PayPasswordCallBack finishes with
 * RESULT_OK and the invoice choice only when returnMsg is "true"; otherwise it shows a toast and
 * the screen stays open.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.ui.myinfo.ForgotPasswordActivity;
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
import com.gartania.android.queueup.util.AppConstants;

public class PayPassWordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request type tag for PayPasswordCallBack; onSuccess acts on this value only.
	 */
	private static final int REQUEST_TYPE_PAY = 1;
	private TextView forgotPwdView;
	private TextView titleView;
	private EditText passwordEdit;
	private Button confirmButton;
	private Button cancelButton;
	private TextView descView;
	private LinearLayout descLayout;
	private CheckBox invoiceCheckBox;
	private EditText invoiceTopEdit;
	LinearLayout invoiceLayout;
	/**
	 * Latest request handle; each send replaces it, and onDestroy cancels it.
	 */
	private HttpHandler<String> httpHandler;
	private String accountId;
	/**
	 * Taken from the canGiveInvoice extra, false when absent; it decides whether the invoice box
	 * is enabled.
	 */
	private boolean canGiveInvoice;
	/**
	 * Invoiceable amount from the remainPay extra, default 0; it is only shown in the checkbox
	 * label.
	 */
	private double remainPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_password);
		initViews();
		// initData uses views found by initViews, so it must run second.
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		forgotPwdView = (TextView) findViewById(R.id.forgot_pwd_and_findback);
		titleView = (TextView) findViewById(R.id.header_title_show);
		passwordEdit = (EditText) findViewById(R.id.pay_password_edit);
		confirmButton = (Button) findViewById(R.id.pay_password_confirm);
		cancelButton = (Button) findViewById(R.id.pay_password_cancel);
		descView = (TextView) findViewById(R.id.pay_password_desc);
		descLayout = (LinearLayout) findViewById(R.id.pay_password_desc_ll);
		invoiceLayout = (LinearLayout) findViewById(R.id.invoice_ll);
		invoiceCheckBox = (CheckBox) findViewById(R.id.forgot_pwd_need_invoice);
		invoiceTopEdit = (EditText) findViewById(R.id.forgot_pwd_invoice_top);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		forgotPwdView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
		super.onDestroy();
	}

	private void initData() {
		accountId = getIntent().getStringExtra("accountId");
		canGiveInvoice = getIntent().getBooleanExtra("canGiveInvoice", false);
		remainPay = getIntent().getDoubleExtra("remainPay", 0);
		titleView.setText("易食账户支付密码");
		// The invoice box's check changes are handled by a PasswordVisibilityListener given this
		// activity.
		invoiceCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		if (canGiveInvoice) {
			String oldText = invoiceCheckBox.getText().toString();
			// For example, remainPay 25.5 appends "(可开发票的金额:25.5元)" to the existing label; a whole
			// amount shows as 25.0.
			invoiceCheckBox.setText(oldText + "(可开发票的金额:" + remainPay + "元)");
			invoiceCheckBox.setEnabled(true);
		} else {
			// With nothing invoiceable, the box is disabled and its label is replaced with an
			// explanation.
			invoiceCheckBox.setEnabled(false);
			invoiceCheckBox.setText("没有可以开发票的金额(只有通过支付宝或者翼支付支付的金额才能开据发票)");
		}
		// The disclaimer section is made visible only when AppUtils.getDisclaimer returns
		// non-empty text; otherwise it keeps its layout visibility.
		if (!"".equals(AppUtils.getDisclaimer())) {
			descLayout.setVisibility(View.VISIBLE);
			descView.setText(AppUtils.getDisclaimer());
		}
	}

	/**
	 * 向服务器发送请求
	 */
	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		PayPasswordCallBack requestCallback = new PayPasswordCallBack(requestType);
		// The new handle replaces any earlier one, so only the latest request is cancelled in
		// onDestroy.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, requestCallback);
	}

	/**
	 * 支付密码校验请求的回调类
	 */
	class PayPasswordCallBack extends RequestCallBack<String> {

		private int requestType;

		public PayPasswordCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			AppUtils.trace(getClass(), "onFailure");
			// Timeouts and unknown hosts show resource messages; any other cause, including a
			// refused connection, shows the raw error string.
			Throwable arg0Cause = arg0.getCause();
			if (arg0Cause instanceof ConnectTimeoutException
					|| arg0Cause instanceof SocketTimeoutException) {
				AppUtils.showShortToast(PayPassWordActivity.this,
						getString(R.string.time_out));
			} else if (arg0Cause instanceof UnknownHostException) {
				AppUtils.showShortToast(PayPassWordActivity.this,
						getString(R.string.connection_server_fail));
			} else {
				AppUtils.showShortToast(PayPassWordActivity.this, "未知异常:"
						+ arg1);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			switch (requestType) {
			case REQUEST_TYPE_PAY:
				// The loading dialog is dismissed only inside this case.
				LoadingDialog.dismissDialog();
				String paySuccessMessage = arg0.result;
				AppUtils.trace(getClass(), paySuccessMessage);
				// A null or empty body produces no message, and the user stays on this screen.
				if (paySuccessMessage != null
						&& !"".equals(paySuccessMessage)) {
					String returnMsg = AppUtils.jsonStringField(
							paySuccessMessage, "returnMsg");
					// "true" returns success, "false" means a wrong password, and any other value
					// is reported as a service error.
					if ("true".equals(returnMsg)) {
						Intent intent = new Intent();
						intent.putExtra("result", true);
						// The invoice choice is read when the reply arrives, so a change made
						// while the request runs is what gets returned.
						boolean needInvoice = invoiceCheckBox.isChecked();
						intent.putExtra("isNeedInvoice", needInvoice);
						if (needInvoice) {
							// The title is added only when invoicing is wanted; submitPassword
							// already required a non-blank title at submit time.
							String topText = invoiceTopEdit.getText()
									.toString().trim();
							intent.putExtra("invoiceTopText", topText);
						}
						setResult(RESULT_OK, intent);
						finish();
					} else if("false".equals(returnMsg)){
						AppUtils.showShortToast(PayPassWordActivity.this,
								"支付密码错误!");
					} else {
						AppUtils.showShortToast(PayPassWordActivity.this,
								"支付服务异常!");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_pwd_and_findback:
			openForgotPassword();
			break;
		case R.id.pay_password_confirm:
			submitPassword();
			break;
		case R.id.pay_password_cancel:
			// Finishing without setResult gives the caller RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开忘记密码页面
	 */
	private void openForgotPassword() {
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.putExtra("flag", 1);
		// This screen is not finished, so the password screen is still underneath when the user
		// returns.
		startActivity(intent);
	}

	/**
	 * 提交支付密码
	 */
	private void submitPassword() {
		// Checks run in order, empty password first and then a checked box with a blank title;
		// each stops with a toast before any request is sent.
		if ("".equals(passwordEdit.getText().toString().trim())) {
			AppUtils.showShortToast(PayPassWordActivity.this, "请输入账户支付密码!");
			return;
		}
		if (invoiceCheckBox.isChecked()
				&& "".equals(invoiceTopEdit.getText().toString().trim())) {
			AppUtils.showShortToast(PayPassWordActivity.this, "请填写付款单位名称");
			return;
		}
		AppUtils.hideKeyboard(this);
		// The trimmed text is what gets verified, so leading or trailing spaces are never part of
		// the password.
		String password = passwordEdit.getText().toString().trim();
		RequestParams params = QueueApplication.requestApi.verifyPayPassword(accountId, password);
		sendRequest(params, REQUEST_TYPE_PAY);
	}

}
