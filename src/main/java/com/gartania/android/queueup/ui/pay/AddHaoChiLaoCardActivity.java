/*
 * Lets the user enter a stored-value card number, by typing or from a result returned to this
 * screen, and binds it through the server. The confirm and scan buttons get listeners that are
 * handed this activity. sendRequest posts to AppConstants.AXIS_URL, and AddCardCallBack reads the
 * reply according to its request type. A successful bind returns RESULT_OK with the previous,
 * changed and total amounts and finishes. onDestroy cancels a request that is still running.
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

public class AddHaoChiLaoCardActivity extends BaseActivity {

	/**
	 * Request type tag carried by AddCardCallBack; onSuccess acts on this value only.
	 */
	private static final int REQUEST_TYPE_BIND = 1;
	/**
	 * Only results that come back under this request code reach the card field in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 100;
	/**
	 * Card label from R.string.my_haochicard_money, filled in initViews and reused in the prompt
	 * and the title.
	 */
	String cardMoneyLabel = "";

	private TextView titleView;
	private TextView promptView;
	EditText cardEdit;
	private Button confirmButton;
	private ImageView qrButton;
	
	/**
	 * Handle of the latest request, kept so onDestroy can cancel it; each send replaces it, so
	 * only the most recent request can be cancelled.
	 */
	private HttpHandler<String> httpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_haochilao_card);
		initViews();
		// initTitle uses titleView and cardMoneyLabel, which are both set in initViews, so this
		// order is required.
		initTitle();
	}

	private void initViews() {
		cardMoneyLabel = getString(R.string.my_haochicard_money);
		titleView = (TextView) findViewById(R.id.header_title_show);
		cardEdit = (EditText) findViewById(R.id.add_haochilao_card_edit);
		promptView = (TextView) findViewById(R.id.add_haochilao_card_prompt_text);
		// The prompt joins the card label with the phone number from AppUtils.getPhoneNumber.
		promptView.setText(cardMoneyLabel
				+ "使用后将会与易食账户"
				+ AppUtils.getPhoneNumber()
				+ "关联，仅限该账户使用。");
		confirmButton = (Button) findViewById(R.id.add_haochilao_card_confirm);
		confirmButton.setOnClickListener(new AddCardPayClickListener(this));
		qrButton = (ImageView) findViewById(R.id.add_haochilao_card_erweima);
		qrButton.setOnClickListener(new AddCardScanClickListener(this));
	}

	/**
	 * 向服务器发送请求
	 */
	void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		if (!LoadingDialog.isDialogShowing()) {// 如果已经在弹对话框，不要再弹
			LoadingDialog.showDialog(this, true);
		}
		// Each request gets its own callback tagged with its type, so onSuccess knows how to read
		// the reply.
		AddCardCallBack requestCallback = new AddCardCallBack(requestType);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, requestCallback);
	}

	/**
	 * 添加卡片请求的回调类
	 */
	class AddCardCallBack extends RequestCallBack<String> {

		private int requestType;

		public AddCardCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// The loading dialog is dismissed first, so it is closed on every failure path.
			LoadingDialog.dismissDialog();
			AppUtils.trace(getClass(), "onFailure");
			// The toast depends on the cause: connect or socket timeouts show the time-out text,
			// an unknown host or refused connection shows the connection-failure text, and any
			// other cause shows the raw error string.
			Throwable arg0Cause = arg0.getCause();
			if (arg0Cause instanceof ConnectTimeoutException
					|| arg0Cause instanceof SocketTimeoutException) {
				AppUtils.showShortToast(AddHaoChiLaoCardActivity.this,
						getString(R.string.time_out));
			} else if (arg0Cause instanceof UnknownHostException
					|| arg0Cause instanceof HttpHostConnectException) {
				AppUtils.showShortToast(AddHaoChiLaoCardActivity.this,
						getResources().getString(R.string.connection_server_fail));
			} else {
				AppUtils.showShortToast(AddHaoChiLaoCardActivity.this, "未知异常:"
						+ arg1);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			// The dialog is dismissed for every reply before the request type is checked.
			AppUtils.trace(getClass(), "success ,arg0=" + arg0.result);
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case REQUEST_TYPE_BIND:
				// A bind reply's returnMsg is handled three ways: "false" means failure, text
				// wrapped in braces is read as an object of amounts, and any other text is shown
				// to the user as is.
				String bindMsg = AppUtils.jsonStringField(arg0.result,
						"returnMsg");
				if ("false".equals(bindMsg)) {
					AppUtils.showShortToast(AddHaoChiLaoCardActivity.this,
							"绑定失败");
				} else {
					// The brace check decides whether the message is parsed for amount fields or
					// shown as plain text.
					if (bindMsg.startsWith("{") && bindMsg.endsWith("}")) {
						String oldCardAmount = AppUtils.jsonStringField(
								bindMsg, "preAmount");
						String chargeAmount = AppUtils.jsonStringField(bindMsg,
								"changeAmount");
						String totalAmount = AppUtils.jsonStringField(bindMsg,
								"amount");
						// The server fields preAmount, changeAmount and amount are returned as the
						// string extras oldCardAmount, chargeAmount and totalAmount.
						Intent intent = new Intent();
						intent.putExtra("oldCardAmount", oldCardAmount);
						intent.putExtra("chargeAmount", chargeAmount);
						intent.putExtra("totalAmount", totalAmount);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						AppUtils.showShortToast(AddHaoChiLaoCardActivity.this, bindMsg);
					}
				}
				break;
			// Replies for any other request type are ignored after the dialog is closed.
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or any other request code leaves the card field unchanged.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				String cardNo = data.getStringExtra("result");
				// A null, empty or blank result is skipped, so a typed number is not overwritten;
				// a non-blank value is written untrimmed.
				if (cardNo != null && !"".equals(cardNo.trim())) {
					cardEdit.setText(cardNo);
				}
			}
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleView.setText("添加" + cardMoneyLabel);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a request still running when the screen is destroyed and drops the handle.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
		super.onDestroy();
	}

}
