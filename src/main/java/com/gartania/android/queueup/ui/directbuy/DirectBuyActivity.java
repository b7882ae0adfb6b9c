/*
 * Collects a merchant bill total and an optional amount excluded from discounts, checks both,
 * posts a reservation request, and opens the payment screen with the returned order id. Merchant
 * data comes from the launching Intent's extras in initViews. A submit click reaches submitOrder,
 * which calls sendRequest. SubmitCallBack passes the reply to handleSubmitResult, which calls
 * goToPay on success. The coupon field is wired only when inputDiscountFlag is "Y", and
 * submitOrder reads it only while CouponCheckListener keeps couponLayout visible.
 */
package com.gartania.android.queueup.ui.directbuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

public class DirectBuyActivity extends BaseActivity {
	private final int requestType = 1;
	private final int submitButtonRedRes = R.drawable.buy_order_submit_red;
	private final int submitButtonRes = R.drawable.buy_order_submit;
	/**
	 * Holds the pending submit request so onDestroy can cancel it after the screen is gone.
	 */
	private HttpHandler<String> httpHandler;
	private Long merchantId;
	private String orderSeq = "";
	private String merchantName = "";
	/**
	 * submitOrder sets both amounts after validation, and goToPay reads them to fill the payment
	 * Intent.
	 */
	private Double totalMoney = 0.0;
	private Double discountMoney = 0.0;
	/**
	 * Read from the Intent with a default of 0 and forwarded unchanged in the submit request.
	 */
	private Integer transferProfitRate;

	private TextView titleView;
	/**
	 * These views are package-private so the listener classes in this package can read and change
	 * them.
	 */
	LinearLayout couponLayout;
	Button submitButton;
	EditText totalEditText;
	EditText couponEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_buy);

		initViews();
	}

	private void initViews() {
		titleView = (TextView) (findViewById(R.id.header_title_show));
		couponLayout = (LinearLayout) findViewById(R.id.direct_buy_coupon_layout);
		submitButton = (Button) findViewById(R.id.direct_buy_submit);
		submitButton.setOnClickListener(submitClickListener);

		totalEditText = (EditText) findViewById(R.id.direct_buy_total);
		totalEditText.addTextChangedListener(totalTextWatcher);

		Intent fromIntent = getIntent();
		// A missing extra gives merchant id 0.
		merchantId = fromIntent.getLongExtra("merchantId", 0);
		merchantName = fromIntent.getStringExtra("merchantName");
		supportCouponFlag = fromIntent.getStringExtra("supportCouponFlag");
		transferProfitRate = fromIntent.getIntExtra("transferProfitRate", 0);
		String inputDiscountFlag = fromIntent.getStringExtra("inputDiscountFlag");
		// The constant comes first so a missing flag (null) simply skips the coupon setup.
		if ("Y".equals(inputDiscountFlag)) {
			findViewById(R.id.direct_buy_select_layout).setVisibility(View.VISIBLE);
			couponEditText = (EditText) findViewById(R.id.direct_buy_coupon);
			// Both fields share one watcher, so the submit button background follows the combined
			// text of total and coupon.
			couponEditText.addTextChangedListener(totalTextWatcher);
			CheckBox checkBox = (CheckBox) findViewById(R.id.direct_buy_select_input);
			checkBox.setOnCheckedChangeListener(new CouponCheckListener(this));
		}

		titleView.setText(merchantName);
	}

	private String supportCouponFlag = "";

	/**
	 * Field initialisers run when the activity is constructed, so this listener already exists
	 * when initViews attaches it in onCreate.
	 */
	private View.OnClickListener submitClickListener = new SubmitClickListener(this);

	final void submitOrder() {
		String totalValue = totalEditText.getText().toString().trim();
		String couponValue = null;
		// The coupon amount counts only while its area is shown; a hidden area means no excluded
		// amount.
		if (couponLayout.getVisibility() == View.VISIBLE) {
			couponValue = couponEditText.getText().toString().trim();
		}

		String errorValue = "";
		if (!"".equals(totalValue)) {
			// validatePrice returns null for an acceptable price and an error message otherwise,
			// which is shown as a toast.
			if ((errorValue = AppUtils.validatePrice(totalValue)) == null) {
				totalMoney = Double.parseDouble(totalValue);
				// A zero total passes the format check but is rejected here.
				if (totalMoney <= 0) {
					AppUtils.showShortToast(this, "请输入正确的订单金额");
					return;
				}
				// Reset on every attempt so an amount from an earlier submit is not reused when
				// the coupon field is now empty or hidden.
				discountMoney = 0.0;
				if (couponValue != null && !"".equals(couponValue)) {
					if ((errorValue = AppUtils.validatePrice(couponValue)) != null) {
						AppUtils.showShortToast(this, errorValue);
						return;
					}
					discountMoney = Double.parseDouble(couponValue);
					// With total 50 and coupon 60 the order is refused; a coupon equal to the
					// total is allowed.
					if (discountMoney - totalMoney > 0) {
						AppUtils.showShortToast(this, "不参与优惠金额不能大于消费总额");
						return;
					}
				}
				// Both amounts are multiplied by 100 before sending, so 12.5 becomes 1250.0;
				// request type 1 routes the reply to handleSubmitResult.
				sendRequest(QueueApplication.requestApi.submitReservation(AppUtils.getUserId(), merchantId,
						totalMoney * 100, discountMoney * 100, transferProfitRate), 1, true);
			} else {
				AppUtils.showShortToast(this, errorValue);
			}
		} else {
			AppUtils.showShortToast(this, "请输入订单金额");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the callback from running against a destroyed activity.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
	}

	private void goToPay() {
		Intent intent = new Intent();
		intent.setClass(this, PayOfChargresActivity.class);
		intent.putExtra("order_seq", orderSeq);
		intent.putExtra("total_pay", totalMoney);
		// With total 100 and excluded amount 30, the payment screen gets 70 and 30.
		intent.putExtra("discountDishTotalMoney", totalMoney - discountMoney);// 优惠菜的总价钱
		intent.putExtra("nomalDishTotalMoney", discountMoney);// 其他菜的总价钱
		intent.putExtra("merchant_id", merchantId);
		intent.putExtra("merchant_name", merchantName);
		intent.putExtra("orderTypeFlag", "PAY_BILL");
		intent.putExtra("supportCouponFlag", supportCouponFlag);
		startActivity(intent);
		// Finishing removes this form from the back stack once the order exists.
		finish();
	}

	/**
	 * isConnecting decides whether a blocking loading dialog is shown; the callback dismisses it.
	 */
	private void sendRequest(RequestParams params, int requestType, boolean isConnecting) {
		if (isConnecting) {
			LoadingDialog.showDialog(this, true);
		}
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, new DirectBuyActivity.SubmitCallBack(requestType));
	}

	private void handleSubmitResult(String responseJson) {
		// The reply carries returnMsg as a nested JSON string, from which flag, orderId and msg
		// are then read.
		String result = AppUtils.jsonStringField(responseJson, "returnMsg");
		if ("".equals(result) || result == null) {
			// With no returnMsg the whole raw reply is shown in the toast.
			AppUtils.showShortToast(this, "订单提交失败：" + responseJson);
		} else {
			// Only the exact string "true" counts as success; anything else shows the server's
			// msg.
			if ("true".equals(AppUtils.jsonStringField(result, "flag"))) {
				orderSeq = AppUtils.jsonStringField(result, "orderId");
				goToPay();
			} else {
				AppUtils.showShortToast(this, "订单提交失败：" + AppUtils.jsonStringField(result, "msg"));
			}
		}
	}

	class SubmitCallBack extends RequestCallBack<String> {
		private int requestType;

		public SubmitCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failure only logs and dismisses the dialog, so the user gets no message and can
			// submit again.
			AppUtils.trace(getClass(), "connect failure：" + msg);
			LoadingDialog.dismissDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			// Only request type 1 is handled; any other type just dismisses the dialog.
			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(), "SUBMIT_ORDER：" + responseInfo.result);
				handleSubmitResult(responseInfo.result);
				break;
			}
		}
	}

	private TextWatcher totalTextWatcher = new TotalTextWatcher(this);
}
