/*
 * Shows the take-out order confirmation screen and submits the order. initViews reads the contact,
 * merchant, dishes, send cost and service rate from the launching intent, builds one row per dish
 * while summing totalPrice, and shows the total including the send cost. submitOrder builds a JSON
 * order with money multiplied by 100 and posts it through sendOrderRequest. OrderCallBack then
 * keeps orderId and opens a follow-up dialog. When pay-by-others is offered, showPayWindow
 * collects a phone number and submitOtherPay posts a second request through the same callback
 * class, with requestType choosing how the reply is handled.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.ui.myinfo.MyTakeoutOrderActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutSureActivity extends BaseActivity implements OnClickListener{
	private TextView tvUsername,tvTelephone,tvAddress;//姓名电话地址
	private TextView tvTotalPrice,tvSendCost;
	private TextView titleView;//页面标题
	private String username,telephone,address;
	/**
	 * Running order total in yuan. addDishViews adds each priced dish, initViews then adds
	 * sendCost and rounds the sum, and submitOrder sends it multiplied by 100.
	 */
	double totalPrice ;
	private EditText addRequireEdit;//备注
	private Button submitButton;//提交订单
	/**
	 * Holds only the most recent request; onDestroy cancels that one.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Passed to AddressListActivity and refilled from the list it returns.
	 */
	private ArrayList<UserAddress> addressList;
	/**
	 * Read as a percentage: submitOrder divides it by 100. It defaults to 0.0 when the intent
	 * lacks the extra.
	 */
	private double serviceRate; // 服务费率
	private RelativeLayout addressLayout;
	private LinearLayout detailLayout;
	List<DishInfo> dishes;
	String merchantId,merchantName;
	private UserAddress userAddress;
	/**
	 * requestType values for OrderCallBack: 1 handles an order submission, 2 a pay-by-others
	 * application.
	 */
	private final int ORDER_SUBMIT_TYPE = 1,PAY_APPLY_TYPE = 2;
	/**
	 * Parsed from the "sendCost" string extra; it stays 0.0 when that extra is absent or
	 * unparseable.
	 */
	double sendCost;//配送费
	/**
	 * Equals the literal 100 that onClick uses when opening AddressListActivity, so
	 * onActivityResult recognises that reply.
	 */
	private static final int REQUEST_CODE_ADDRESS = 100;
	// 计算是否显示申请他人代付的参数
	private String onlinePayFlag = "";
	// 记录代付成功时的状态
	boolean payDone = false;
	/**
	 * Built lazily by showPayWindow and reused after that; onDestroy dismisses it if it is
	 * showing.
	 */
	PopupWindow payWindow;

	private Button payWindowSubmit;
	EditText payWindowPhone;
	/**
	 * Set from a successful submit response; submitOtherPay sends it with the pay-by-others
	 * request.
	 */
	String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_sure);
		initViews();
	}
	
	/**
	 * Must run only once, because addDishViews adds into the totalPrice field instead of resetting
	 * it. Any exception here is printed, and the rest of setup, including the click listeners, is
	 * skipped.
	 */
	private void initViews(){
	try {
		Intent intent = getIntent();
		addressLayout = (RelativeLayout)findViewById(R.id.takeout_sure_addressRL);
		titleView = (TextView)findViewById(R.id.header_title_show);
		tvUsername = (TextView)findViewById(R.id.takeout_sure_username);
		tvTelephone = (TextView)findViewById(R.id.takeout_sure_tel);
		tvAddress = (TextView)findViewById(R.id.takeout_sure_address);
		submitButton = (Button)findViewById(R.id.takeout_sure_submit);
		detailLayout = (LinearLayout)findViewById(R.id.takeout_sure_detailLL);
		tvTotalPrice = (TextView)findViewById(R.id.takeout_sure_total_price);
		tvSendCost = (TextView)findViewById(R.id.takeout_sure_sendCost);
		addRequireEdit = (EditText)findViewById(R.id.takeout_sure_addRequire);
		
		titleView.setText("订单信息确认");
		// Without an intent, dishes stays null, so addDishViews throws and the outer catch ends
		// setup early.
		if(intent != null){
			addressList = (ArrayList<UserAddress>) intent.getSerializableExtra("addressList");
			merchantId = intent.getStringExtra("merchantId");
			merchantName = intent.getStringExtra("merchantName");
			 // 是否申请第三方支付
	        onlinePayFlag = getIntent().getStringExtra("onlinePayFlag");

			username = intent.getStringExtra("username");
			telephone = intent.getStringExtra("telephone");
			address = intent.getStringExtra("address");
			String sendCostStr = intent.getStringExtra("sendCost");

			serviceRate = getIntent().getDoubleExtra("serviceRate", 0.0);
			
			if(null != sendCostStr){
				try {
					sendCost = Double.parseDouble(sendCostStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			userAddress = (UserAddress) intent.getSerializableExtra("userAddress");
			tvUsername.setText(username);
			tvTelephone.setText(telephone);
			tvAddress.setText(address);
			// The username view's tag holds the shown address ID as a Long, or -1L when none came
			// with the intent. onActivityResult compares an updated address against this tag.
			if(userAddress != null){
				tvUsername.setTag(userAddress.getAddressId());
			}else{
				tvUsername.setTag(-1l);
			}
			dishes = (List<DishInfo>) intent.getSerializableExtra("selectTakeOuts");
	    }
		
		// Dish rows are added first because they build totalPrice. The send cost is then added
		// once and the sum rounded to two places.
		addDishViews();
		totalPrice += sendCost;
		totalPrice = AppUtils.roundTo2(totalPrice);
		// Whole amounts drop the decimal part: 36.0 shows as ￥36, while 36.5 shows as ￥36.5.
		if(totalPrice%1.0 == 0){
			int total = (int) totalPrice;
			tvTotalPrice.setText("￥"+total);
		}else{
			tvTotalPrice.setText("￥"+totalPrice);
		}
		// The send cost follows the same rule, so 5.0 is shown as 5 and 5.5 as 5.5.
		if(sendCost%1.0 == 0){
			int scost = (int) sendCost;
			tvSendCost.setText("（含"+scost+"元配送费）");
		}else{
			tvSendCost.setText("（含"+sendCost+"元配送费）");
		}
		
		addressLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * Inflates one row per dish into detailLayout and adds its line price to totalPrice. The unit
	 * price is the discount charge when it is non-null and not -9999, else the regular charge. A
	 * unit price of -9999 adds nothing and shows ￥0 with the 时价 label. Example: discount 8.0 and
	 * quantity 3 give the label "name(3份 × ￥8.0)", the price ￥24.0, and 24.0 added to the total.
	 */
	private void addDishViews(){
	  for (DishInfo dishInfo : dishes) {
			double discountCharge;
			View view = LayoutInflater.from(this).inflate(R.layout.take_out_sure_item, null);
			TextView tvName = (TextView)view.findViewById(R.id.take_out_sure_item_name);
			TextView tvCharge = (TextView)view.findViewById(R.id.take_out_sure_item_price);
			String name = dishInfo.getDishesName();//菜名
			 if (dishInfo.getDiscountCharge() != null
						&& dishInfo.getDiscountCharge() != -9999) {
					discountCharge = dishInfo.getDiscountCharge();
				} else {
					discountCharge = dishInfo.getCharge();
				}
			
			double charge = discountCharge * dishInfo.getDishSum();//菜价 
			int dishNumInt = dishInfo.getDishSum();
			String dishNum = "("+dishNumInt+"份";
			totalPrice += discountCharge == -9999 ? 0 : charge;
			if(discountCharge == -9999){
				String unit = "时价";
				tvCharge.setText("￥0");
				tvName.setText(name + dishNum + " × " +unit+")");
			} else {
				tvName.setText(name + dishNum + " × ￥" +discountCharge+")");
				tvCharge.setText("￥"+AppUtils.roundTo2(charge));
			}
			detailLayout.addView(view);
		}
	}
	/**
	 * Serves three buttons: the address row, the submit button and, once showPayWindow has built
	 * it, the pay window's submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeout_sure_addressRL://选择地址				
			Intent intent = new Intent(TakeOutSureActivity.this,AddressListActivity.class);
			intent.putExtra("addressList", addressList);
			startActivityForResult(intent, 100);
			break;
		case R.id.takeout_sure_submit://提交保存
			submitOrder();
			break;

		case R.id.other_pay_window_submit:
			submitOtherPay();
			break;
		}
	}
	/**
	 * Needs a logged-in user with a user ID; otherwise it only shows a toast. Every amount goes to
	 * the server multiplied by 100 and rounded, so a unit price of 12.5 is sent as 1250.0.
	 */
	private void submitOrder() {
		UserInfo loginUser = AppUtils.getCurrentUserInfo();
		if(loginUser==null || loginUser.getUserId() == null){
			AppUtils.showShortToast(this, getString(R.string.no_userid));
			return;
		}
		try {
			LoadingDialog.showDialog(TakeOutSureActivity.this, true);
			JSONObject root = new JSONObject();
			JSONArray detailArr = new JSONArray();
			for (DishInfo dishInfo : dishes) {
				JSONObject detail = new JSONObject();
				detail.put("detailId", dishInfo.getDishesId());
				detail.put("num", dishInfo.getDishSum());
				// The branch order matters. A regular charge of -9999 with a non-null discount
				// sends -9999 unchanged. Otherwise a usable discount wins, else the regular
				// charge, each multiplied by 100.
				if(dishInfo.getDiscountCharge() != null && dishInfo.getCharge() == -9999){
					detail.put("unitPrice", -9999);
				}else if(dishInfo.getDiscountCharge() != null && dishInfo.getDiscountCharge() != -9999){
					detail.put("unitPrice", AppUtils.roundTo2(dishInfo.getDiscountCharge()*100));
				}else{
					detail.put("unitPrice", AppUtils.roundTo2(dishInfo.getCharge()*100));
				}
				detail.put("detailType", "DISHES");
				detailArr.put(detail);
			}
			root.put("orderDetail", detailArr);
			JSONObject orderInfo = new JSONObject();
			orderInfo.put("addRequire", addRequireEdit.getText().toString());
			orderInfo.put("contactPhone", telephone);
			orderInfo.put("customerName", username);
			orderInfo.put("customerNum", 1);
			orderInfo.put("merchantId", merchantId);
			orderInfo.put("useTime", "");
			orderInfo.put("userId", loginUser.getUserId());
			orderInfo.put("userNbr", loginUser.getMobileNbr());
			// Any sex value other than "M", including null, is sent as "1".
			orderInfo.put("customerSex", "M".equals(loginUser.getSex())? "0" : "1");
			orderInfo.put("sendAddr", address);
			orderInfo.put("orderType", "TAKEAWAY");
			// An empty string is sent when no address object came with the intent.
			orderInfo.put("addressId", userAddress==null?"":userAddress.getAddressId());
			// orderMoney already includes sendCost, because initViews added it to totalPrice.
			orderInfo.put("orderMoney", AppUtils.roundTo2(totalPrice*100));
			// The service charge is a percentage of the full total: a total of 50.0 at rate 5
			// gives 5000 × 0.05 = 250.0.
			orderInfo.put("serviceCharge", AppUtils.roundTo2(totalPrice*100*(serviceRate/100)));
			orderInfo.put("sendCost", AppUtils.roundTo2(sendCost*100));
			root.put("orderInfo", orderInfo);
			JSONObject seatInfo = new JSONObject();
			root.put("seatInfo", seatInfo);
			RequestParams params = QueueApplication.requestApi.submitOrder(root.toString());
			sendOrderRequest(params,ORDER_SUBMIT_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 生成通用请求
	 * 
	 */
	private void sendOrderRequest(RequestParams params,int type) {
		// Both request types post to AppConstants.AXIS_URL. Only the newest handler is kept in
		// httpHandler, so onDestroy can cancel only that one.
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(TakeOutSureActivity.this, true);
		// The type decides which branch of OrderCallBack.onSuccess handles the reply.
		RequestCallBack<String> callback = new OrderCallBack(type);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, callback);
	}
	
	/**
	 * Handles replies for both request types; every path first dismisses the loading dialog.
	 */
	class OrderCallBack extends RequestCallBack<String> {
		/* 当前请求类型 */
		private int requestType;
		public OrderCallBack(int type) {
			requestType = type;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "result=" + responseInfo.result);
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case ORDER_SUBMIT_TYPE:
				boolean err = true;
				String returnmsg;
				// The reply's returnMsg is itself a JSON string; orderId and flag are read from
				// inside it.
				returnmsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				if (null != returnmsg && !"".equals(returnmsg)) {
					try {
						orderId =  AppUtils.jsonStringField(returnmsg, "orderId");
						 // Only a flag of "true" clears err. A missing returnMsg, any other flag
						 // or an exception leaves err set, which shows the failure toast.
						 if("true".equals(AppUtils.jsonStringField(returnmsg, "flag"))){
							 AppConstants.orderSubmitted = true;
								dialogHelper.setBackgroundEnabled(false);
								orderId =  AppUtils.jsonStringField(returnmsg, "orderId");
								// Without an account ID the order still counts as submitted (err
								// becomes false), but only a toast is shown, with no dialog.
								if (AppUtils.getAccountId() != null
										&& !"".equals(AppUtils.getAccountId())) {
									if (dishes != null && !dishes.isEmpty()) {
										if (AppUtils.getAccountId() != null
												&& !"".equals(AppUtils.getAccountId())) {
											// The three-button dialog (pay now, pay by others, not
											// now) appears only when an account ID exists, dishes
											// is non-empty and onlinePayFlag is "Y". Every other
											// case gets a single "完 成" dialog wired to
											// onFinishClickListener.
											if("Y".equals(onlinePayFlag)){
												 // 申请他人代付按钮
												String msgShow = "订单提交成功" +
														",是否立即付款?";
												dialogHelper.showThreeButtons(msgShow,
														"立即支付","他人代付","暂不支付",
														onSubmitClickListener,onPayClickListener,
														onFinishClickListener);
											}else{
												dialogHelper.showTwoButtons("订单提交成功",
														"完  成", null,
														onFinishClickListener,
														onFinishClickListener);
											}
										}else{
											dialogHelper.showTwoButtons("订单提交成功",
													"完  成", null,
													onFinishClickListener,
													onFinishClickListener);
										}
									}else{
										dialogHelper.showTwoButtons("订单提交成功",
												"完  成", null,
												onFinishClickListener,
												onFinishClickListener);
									}
								} else {
									AppUtils.showShortToast(TakeOutSureActivity.this,getResources().getString(R.string.no_accountid));
								}
								err = false;
							}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (err) {
					AppUtils.showShortToast(TakeOutSureActivity.this, "订单提交失败");
				}
				break;
			case PAY_APPLY_TYPE:
				// 提交代付申请处理
				String message = "";
				// Here returnMsg is a plain status word that is mapped to a toast; any unknown
				// value is shown after the system-error prefix.
				String result = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				if("true".equals(result)){
					message = "申请代付成功!";
						payDone = true;
						finish();
				}else if("false".equals(result)){
					message = "申请代付失败!";
				}else if("error".equals(result)){
					message = "代付人的手机号码暂时未在本应用注册!";
				}else if ("exist".equals(result)) {
					message = "已经对该用户申请过代付!";
				}else if("expired".equals(result)){
					message = "订单已失效,请退出刷新页面!";
				}else {
					message = "系统异常:"+result;
				}
				AppUtils.showShortToast(TakeOutSureActivity.this, message);
				// On success, the takeout order list opens with the merchant ID as a long, or 0
				// when merchantId is not numeric.
				if(payDone){
					Intent i = new Intent(TakeOutSureActivity.this,
							MyTakeoutOrderActivity.class);
					i.putExtra("merchant_id", AppUtils.isNumeric(merchantId) ? Long.parseLong(merchantId) : 0);
					i.putExtra("merchant_name", merchantName);
					i.putExtra("backToSellDetail", true);
					i.putExtra("intentFlag", 5);
					startActivity(i);
					finish();
				}
				break;
			}
		}

		/*
		 * 网络请求失败处理
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure for either request type only dismisses the loading dialog and
			// shows the timeout text; orderId and payDone are left unchanged.
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(TakeOutSureActivity.this, getString(R.string.time_out));
		}
	}


	/**
	 * 提交申请他人代付
	 */
	private void submitOtherPay(){
		// Relies on showPayWindow having created payWindowPhone, and on orderId from a successful
		// submit. The number must pass isPhoneNumber and differ from the user's own.
		// AppUtils.getUserId must return a numeric string, since Long.parseLong throws otherwise.
		String payNumber = payWindowPhone.getText().toString();
		if(AppUtils.isPhoneNumber(payNumber)){
			if(payNumber.equals(AppUtils.getPhoneNumber())){
				AppUtils.showShortToast(TakeOutSureActivity.this, "代付手机号不能是本人手机号!");
				return;
			}
			RequestParams param = QueueApplication.requestApi
					.saveOrderContact(orderId, Long.parseLong(AppUtils
							.getUserId()), payNumber,"TAKEAWAY");
			sendOrderRequest(param, PAY_APPLY_TYPE);
		}else
			AppUtils.showShortToast(TakeOutSureActivity.this, "请输入正确的手机号!");
	}
	
	/**
	 * Builds the full-screen popup once and reuses it on later calls. Its submit button goes
	 * through this activity's onClick; cancel goes to ClearClickListener and dismissal to
	 * DismissListener.
	 */
	final void showPayWindow() {
		if (payWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater
					.from(TakeOutSureActivity.this);
			View menuView = layoutInflater.inflate(
					R.layout.other_pay_window, null);
			payWindowSubmit = (Button) menuView.findViewById(R.id.other_pay_window_submit);
			payWindowPhone = (EditText) menuView.findViewById(R.id.other_pay_window_phone_number_edt);
			Button cancelBtn = (Button) menuView.findViewById(R.id.other_pay_window_cancel);
			cancelBtn.setOnClickListener(new ClearClickListener(this));
			payWindowSubmit.setOnClickListener(this);
			
			payWindow = new PopupWindow(
					menuView,
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			payWindow.setOutsideTouchable(false);
			// Focusable, so the phone EditText inside the popup can take keyboard input.
			payWindow.setFocusable(true);
			payWindow.setBackgroundDrawable(new BitmapDrawable());
			payWindow.setOnDismissListener(new DismissListener(this));
		}
		// Centred over the activity's decor view; with MATCH_PARENT sizes it covers the whole
		// screen.
		payWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	// 提交订单保存成功弹出对话框点立即支付按钮事件
		OnClickListener onSubmitClickListener = new CheckoutClickListener(this);

		// 提交订单保存成功弹出对话框点暂不支付按钮事件
		OnClickListener onFinishClickListener = new OrderClickListener(this);

		// 提交订单保存成功弹出对话框点他人代付按钮事件
		OnClickListener onPayClickListener = new SubmitClickListener(this);

	/**
	 * Handles only the address list reply, and only with RESULT_OK and non-null data. The returned
	 * list replaces this.addressList's contents, and a position above -1 picks an entry from it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK && data != null) {
			ArrayList<UserAddress> addressList = (ArrayList<UserAddress>) data.getSerializableExtra("addressList");
			int selectPosition = data.getIntExtra("selectPosition",-1);
			boolean isUpdate = data.getBooleanExtra("isUpdate", false);
			if(this.addressList == null){
				this.addressList = new ArrayList<UserAddress>();
			}
    		if(null != this.addressList && null != addressList){
    			this.addressList.clear();
    			this.addressList.addAll(addressList);
    			if(selectPosition > -1 ){
    				UserAddress addressTemp = this.addressList.get(selectPosition);
    				// For an update, the entry is adopted only if its ID matches the tag of the
    				// shown address. For example, tag 7 with entry ID 7 refreshes the name, phone
    				// and address, while entry ID 9 leaves them as they were.
    				if(isUpdate){
    					if(addressTemp.getAddressId() == (long)((Long)tvUsername.getTag())){
    						userAddress = addressTemp;
    						username = userAddress.getConnectPerson();
    						telephone = userAddress.getConnectNbr();
    						address = userAddress.getAddress();
    						tvTelephone.setText(telephone);
    						tvUsername.setText(username);
    						tvAddress.setText(address);
    						tvUsername.setTag(userAddress.getAddressId());
    					}
    				}else{
    					// A plain selection adopts the entry outright, and the tag becomes its ID
    					// for later update checks.
    					userAddress = addressTemp;
    					username = userAddress.getConnectPerson();
						telephone = userAddress.getConnectNbr();
						address = userAddress.getAddress();
						tvTelephone.setText(telephone);
						tvUsername.setText(username);
						tvAddress.setText(address);
						tvUsername.setTag(userAddress.getAddressId());
    				}
    			}
    		}
		}
	}
	
	/**
	 * Dismisses a showing pay window, then cancels the latest request and drops its handle before
	 * the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (payWindow != null && payWindow.isShowing()) {
			payWindow.dismiss();
		}
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
		super.onDestroy();
	}
}
