/*
 * Screen for changing the payment password. Submit hides the keyboard, checks connectivity,
 * validates the three fields, and posts the account id with the old and new passwords to AXIS_URL.
 * UpdatePayPwdCallback dismisses the loading dialog and reads returnMsg from the JSON reply:
 * "true" sets RESULT_OK and finishes, "false" shows a failure toast, and any other text is shown
 * as it is.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 修改支付密码
 */
public class UpdatePayPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView headerTitleView; // 页面标题
	private EditText oldPwdEdit; // 密码输入框
	private EditText newPwdEdit; // 密码输入框
	private EditText confirmPwdEdit; // 密码输入框
	private Button submitButton; // 修改按钮
	/**
	 * The only request type sent here; the callback stores it but never branches on it.
	 */
	private static final int REQUEST_UPDATE_PAY_PWD = 1; // 请求修改支付密码的请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pay_pwd);

		headerTitleView = (TextView) findViewById(R.id.header_title_show);
		oldPwdEdit = (EditText) findViewById(R.id.update_pay_oldpsd_edit);
		newPwdEdit = (EditText) findViewById(R.id.update_pay_newpsd_edit);
		confirmPwdEdit = (EditText) findViewById(R.id.update_pay_confirmpsd_edit);
		submitButton = (Button) findViewById(R.id.update_pay_submit);

		submitButton.setOnClickListener(this);

		headerTitleView.setText("修改支付密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改支付密码
		case R.id.update_pay_submit:
			// The keyboard is hidden before the network check, so it closes even when no request
			// is made.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// Both focus checks are needed because getCurrentFocus() returns null when no view
				// holds focus.
				imm.hideSoftInputFromWindow(
						UpdatePayPwdActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (!NetworkUtils.isNetworkAvailable(UpdatePayPwdActivity.this)) {
				AppUtils.showShortToast(UpdatePayPwdActivity.this,
						getResources().getString(R.string.time_out));
			} else {
				// 判断输入是否正确
				checkAndSubmit();
			}
			break;

		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: the three fields must be
	 * non-empty, new must differ from old, confirm must equal new, and the trimmed new password
	 * needs at least 6 characters. For example, "  12345 " trims to length 5 and is rejected,
	 * while "123456" passes.
	 */
	private void checkAndSubmit() {
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		if (oldPwd == null || "".equals(oldPwd)) {
			AppUtils.showShortToast(UpdatePayPwdActivity.this, getResources()
					.getString(R.string.please_input_pay_oldpsd));
			return;
		}
		if (newPwd == null || "".equals(newPwd)) {
			AppUtils.showShortToast(UpdatePayPwdActivity.this, getResources()
					.getString(R.string.please_input_pay_newpsd));
			return;
		}
		if (confirmPwd == null || "".equals(confirmPwd)) {
			AppUtils.showShortToast(UpdatePayPwdActivity.this, getResources()
					.getString(R.string.please_input_pay_confirmpsd));
			return;
		}
		// This runs before the confirm match, so an old password equal to the new one reports this
		// error even if confirm also differs.
		if (oldPwd.equals(newPwd)) {
			AppUtils.showShortToast(UpdatePayPwdActivity.this, getResources()
					.getString(R.string.oldpsd_dont_newpsd));
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			AppUtils.showShortToast(UpdatePayPwdActivity.this, getResources()
					.getString(R.string.confirm_is_different));
			return;
		}
		// Only the length test trims; the values sent keep any spaces the user typed.
		if (newPwd.trim().length() < 6) {
			AppUtils.showShortToast(UpdatePayPwdActivity.this, getResources()
					.getString(R.string.update_pay_remind));
			return;
		}

		// The request carries AppUtils.getAccountId() with the old and new passwords exactly as
		// entered.
		RequestParams params = QueueApplication.requestApi.queryAccountConsume(
				AppUtils.getAccountId(), oldPwd, newPwd);

		sendRequest(AppConstants.AXIS_URL, params, REQUEST_UPDATE_PAY_PWD);
	}

	/**
	 * Shows the loading dialog before posting; both callback paths dismiss it before doing
	 * anything else.
	 */
	private void sendRequest(String url, RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		UpdatePayPwdCallback cb = new UpdatePayPwdCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, cb);
	}

	class UpdatePayPwdCallback extends RequestCallBack<String> {
		private int requestType;

		public UpdatePayPwdCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "result=" + responseInfo.result);
			LoadingDialog.dismissDialog();
			// A reply that is not valid JSON is only printed to the log, and the user sees no
			// toast.
			try {
				JSONObject root = new JSONObject(responseInfo.result);
				String result = AppUtils.optJsonString(root, "returnMsg");
				// 修改成功
				if ("true".equals(result)) {
					AppUtils.showShortToast(UpdatePayPwdActivity.this, "修改成功!");
					// RESULT_OK tells the launching screen the change succeeded, and finish() then
					// closes this one.
					setResult(RESULT_OK); // 结果码
					finish();
				} else if ("false".equals(result)) {
					AppUtils.showShortToast(UpdatePayPwdActivity.this, "修改失败!");
				} else {
					// Any other returnMsg is treated as a server message and shown verbatim.
					AppUtils.showShortToast(UpdatePayPwdActivity.this, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure = " + msg + ",error=" + error);
			LoadingDialog.dismissDialog();
			// Shows the HTTP library's failure text directly to the user.
			AppUtils.showShortToast(UpdatePayPwdActivity.this, msg);
		}
	}
}
