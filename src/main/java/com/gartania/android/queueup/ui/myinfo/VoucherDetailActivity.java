/*
 * Shows one cash coupon and handles claiming it. onCreate reads cashCoupunId and couponName from
 * the intent and at once requests the coupon as type 1. VoucherDetailCallback parses returnMsg
 * into cashCoupon and fills the views, making contentLayout visible only then. Type 2 replies
 * handle a claim: "true" finishes the screen, "false" shows a failure toast, and other text is
 * shown as it is. Both types go through requestVoucher and share the same callback class.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.CashCouponInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 消费详情Activity
 */
public class VoucherDetailActivity extends BaseActivity{
	
	private RelativeLayout contentLayout;
	private TextView titleView;
	private TextView nameView;
	private TextView parValueView;
	private TextView endTimeView;
	private TextView minAmountView;
	private Button  getVoucherButton;
	/**
	 * Set only by a successful type 1 reply; showVoucher reads it without a null check, so it must
	 * be loaded first.
	 */
	CashCouponInfo  cashCoupon;
	/**
	 * The displayed name comes from the launching intent, not from the loaded coupon.
	 */
	private String  couponName;
	private static final int REQUEST_LOAD_VOUCHER = 1; //获取消费详情请求码
	private static final int REQUEST_RECEIVE_VOUCHER = 2; //领取消费详情请求码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_detail);
		titleView = (TextView) findViewById(R.id.header_title_show); //标题
		contentLayout = (RelativeLayout) findViewById(R.id.vouchers_detail_contentRL); //主内容布局
		nameView = (TextView) findViewById(R.id.vouchers_detail_name); //消费券名
		parValueView = (TextView) findViewById(R.id.vouchers_detail_parValue); //消费券面额
		endTimeView = (TextView) findViewById(R.id.vouchers_detail_endTime); //到期时间
		minAmountView =(TextView) findViewById(R.id.vouchers_detail_minAmount); //最低消费金额
		getVoucherButton = (Button) findViewById(R.id.vouchers_detail_getVoucher); //领取
		
		//立即兑换事件
		getVoucherButton.setOnClickListener(new VoucherDetailExchangeClickListener(this)); 
		
		titleView.setText("消费券详情"); 
		
		Intent intent = getIntent();
		// The extra key is spelled cashCoupunId, and callers must use that exact spelling.
		String id = intent.getStringExtra("cashCoupunId");
		couponName = intent.getStringExtra("couponName");
		RequestParams params = QueueApplication.requestApi.queryCashCoupon(id);
		requestVoucher(params, REQUEST_LOAD_VOUCHER);
	}
	
	/**
	 * 供同包的监听器发起请求
	 */
	static void sendRequest(VoucherDetailActivity activity, RequestParams params, int requestType) {
		activity.requestVoucher(params, requestType);
	}
	
	/**
	 * 发起消费券详情的请求
	 * @param params 请求参数
	 * @param requestType 请求类型,消费券详情还是领取操作
	 */
	void requestVoucher(RequestParams params,int requestType ) {
		AppUtils.trace(getClass(), "connect to web server");
	
		LoadingDialog.showDialog(this, true);
		VoucherDetailCallback cb = new VoucherDetailCallback(requestType);
		// Every request, load or claim, is a POST to AXIS_URL; requestType only selects how the
		// reply is read.
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, cb);
	}
	
	/**
	 * 当获取消费券详情成功后调用该方法将实体展现到界面上
	 */
	private void showVoucher() {
		nameView.setText(couponName); //设置消费券名
		// Dates pass through AppUtils.formatDate with yyyy-MM-dd. The minimum is printed via
		// doubleValue, so an amount of 50 shows as "订单满50.0元起".
		parValueView.setText("￥"+cashCoupon.getCashCouponMoney()); //设置消费券面值
		//获取有效期
		String effTime = AppUtils.formatDate(cashCoupon.getEffTime(), "yyyy-MM-dd");//开始时间
		String expDate = AppUtils.formatDate(cashCoupon.getExpDate(), "yyyy-MM-dd");//结束时间
		endTimeView.setText("有效日期："+effTime+" 至 "+expDate);
		minAmountView.setText("订单满"+cashCoupon.getMinAmount().doubleValue()+"元起");
		// This is the only place the content is made visible, so a failed load leaves it as the
		// layout defines.
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	class VoucherDetailCallback extends RequestCallBack<String> {
		private int requestType;
		
		public VoucherDetailCallback(int requestType) {
			this.requestType = requestType;
		}
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
				AppUtils.trace(getClass(), "onSuccess = " + arg0.result);
				LoadingDialog.dismissDialog();
				// After the dialog is dismissed, any request type other than 1 or 2 is ignored.
				switch(requestType){
					case REQUEST_LOAD_VOUCHER: //普通的加载事件
						String returnMsg = AppUtils.jsonStringField(arg0.result, "returnMsg");
						// An empty object or an empty string both count as no coupon, and
						// showVoucher is skipped.
						if("{}".equals(returnMsg)||"".equals(returnMsg)){
							AppUtils.showShortToast(VoucherDetailActivity.this, "消费券信息异常!");
							return;
						}
						cashCoupon = AppUtils.fromJson(returnMsg, CashCouponInfo.class);
						// A null from fromJson gets the same toast, and the content stays
						// unrevealed.
						if(cashCoupon == null){
							AppUtils.showShortToast(VoucherDetailActivity.this, "消费券信息异常!");
						}else{
							showVoucher();
						}
					break;
					case REQUEST_RECEIVE_VOUCHER:{//领取事件
						String returnResult = AppUtils.jsonStringField(arg0.result, "returnMsg");
						// Same convention as the password screen: the strings "true" and "false"
						// are results, and any other text is a server message.
						if ("true".equals(returnResult)) {
							AppUtils.showShortToast(VoucherDetailActivity.this, "领取成功!");
							// The screen closes after a successful claim without setting a result
							// code.
							finish();
						}else if("false".equals(returnResult)){
							AppUtils.showShortToast(VoucherDetailActivity.this, "领取失败!");
						}else{
							AppUtils.showShortToast(VoucherDetailActivity.this, returnResult);
						}
					}
				}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.trace(getClass(), "onFailure");
			    LoadingDialog.dismissDialog();
			    // Every failure shows the time_out string, and the library's message is only
			    // traced.
			    AppUtils.showShortToast(VoucherDetailActivity.this, getString(R.string.time_out));
		}
		
	}
}
