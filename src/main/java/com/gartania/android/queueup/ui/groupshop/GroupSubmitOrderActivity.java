/*
 * Lets the user confirm a group-purchase or seckill order. It reads product details and flags from
 * the launching intent, shows the price, quantity, tags and an optional delivery address, then
 * posts the order. Every server call goes through sendRequest, which POSTs to
 * AppConstants.AXIS_URL and hands the reply to a SubmitCallback carrying the request type: order
 * submit, other-pay request or pay time lookup. A successful submit stores orderId and opens a
 * dialog offering to pay now, let another person pay, or pay later. The other-pay popup needs that
 * stored orderId. payDone, otherPayWindow, otherPayPhoneEdit and dialogHelper are shared with the
 * separate listener classes in this package.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.ui.outside.AddressListActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import com.gartania.android.queueup.util.AppConstants;

public class GroupSubmitOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView headerTitle;
	private TextView shopNameView;
	private TextView quantityView;
	private TextView shopPriceView;
	private TextView totalPriceView;
	private EditText phoneEdit;
	private EditText remarkEdit;
	private ImageView plusButton;
	private ImageView subButton;
	private LinearLayout iconLayout;
	private String productName;
	private String anyReturnFlag;
	private String expiredReturnFlag;
	private String orderFlag;
	private String onlinePayFlag;
	String supportCouponFlag;
	private String deliveryFlag;
	/**
	 * Holds -1 when the intent lacks the extra, and submitOrder refuses to post in that case.
	 */
	private Long productId;
	/**
	 * Unit price, passed to AppUtils.divideDefault with 100 to get the displayed 元 amount.
	 */
	private Integer discountCharge;
	/**
	 * Holds -1 when no limit was sent. initData attaches the plus listener only for other values,
	 * and updateQuantity compares the count with the limit unless it is 0.
	 */
	private Integer buyLimit;
	/**
	 * Id of the shown delivery address. Null means none is chosen, which blocks submitting when
	 * delivery is on.
	 */
	private Long addressId;
	Long merchantId;
	String merchantName;
	private TextView usernameView;
	private TextView telView;
	private TextView addressView;
	// Request types passed to SubmitCallback
	private final int TYPE_ORDER_SUBMIT = 1;
	/**
	 * Request code for AddressListActivity, matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_ADDRESS = 100;
	/**
	 * Handle of the latest request, kept so that onBackPressed can cancel it while the loading
	 * dialog is up.
	 */
	private HttpHandler<String> requestHandler;
	private ArrayList<UserAddress> addressList;
	private final int TYPE_OTHER_PAY = 2;
	private final int TYPE_PAY_TIMEOUT = 3;
	/**
	 * Filled in from a successful submit reply and sent with the other-pay request.
	 */
	String orderId;
	/**
	 * Null unless a seckillDetailId extra was given. When it is set, a successful submit also asks
	 * for the pay time limit.
	 */
	private Long seckillDetailId;
	EditText otherPayPhoneEdit;
	/**
	 * Set when the other-pay reply is "true". OrderDismissListener then stops reopening the
	 * payment dialog.
	 */
	boolean payDone = false;
	/**
	 * Created on the first call to showOtherPayWindow and reused after that.
	 */
	PopupWindow otherPayWindow;
	/**
	 * Recomputed from buyCount × discountCharge each time the quantity changes.
	 */
	Double totalMoney = 0.00;
	/**
	 * Empty until an address is shown; both order calls send it.
	 */
	private String deliveryAddress = "";
	/**
	 * Comes from the "isStart" extra. It picks the seckill submit call over the group purchase one
	 * and sets the order type sent with other-pay.
	 */
	private boolean seckillStarted = false;
	/**
	 * Starts at 1 and is changed only by the plus and minus clicks.
	 */
	private int buyCount=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, because initData writes into the views it looks up.
		setContentView(R.layout.group_shop_submit_order);
		initViews();
		initData();
	}
	private void initViews() {
		headerTitle = (TextView)findViewById(R.id.header_title_show);
		shopNameView = (TextView)findViewById(R.id.group_shop_order_shop_name);
		shopPriceView = (TextView)findViewById(R.id.group_shop_order_shop_price);
		totalPriceView = (TextView)findViewById(R.id.group_shop_order_total_price);
		quantityView = (TextView)findViewById(R.id.group_shop_order_shop_num);
		subButton = (ImageView)findViewById(R.id.group_shop_order_shop_sub);
		plusButton = (ImageView)findViewById(R.id.group_shop_order_shop_plus);
		phoneEdit = (EditText)findViewById(R.id.group_shop_order_phone);
		iconLayout = (LinearLayout)findViewById(R.id.group_shop_order_icon_layout);
		remarkEdit = (EditText)findViewById(R.id.group_shop_order_remark);
		findViewById(R.id.group_shop_order_submit).setOnClickListener(this);
	}
	private void initData() {
		headerTitle.setText("提交订单");
		Intent intent = getIntent();
		// Missing numeric extras fall back to -1 and missing strings to null, and the later checks
		// test for these values.
		productId = intent.getLongExtra("productId", -1l);
		discountCharge = intent.getIntExtra("discountCharge", -1);
		buyLimit = intent.getIntExtra("buyLimit", -1);
		productName = intent.getStringExtra("productName");
		anyReturnFlag = intent.getStringExtra("isAnyReturn");
		expiredReturnFlag = intent.getStringExtra("isExpiredReturn");
		orderFlag = intent.getStringExtra("isOrder");
		onlinePayFlag = intent.getStringExtra("onlinePayFlag");
		merchantId = intent.getLongExtra("merchantId", -1);
		merchantName = intent.getStringExtra("merchantName");
		supportCouponFlag = intent.getStringExtra("supportCouponFlag");
		deliveryFlag = intent.getStringExtra("deliveryFlag");
		seckillDetailId = intent.getLongExtra("seckillDetailId", -1);
		seckillStarted = intent.getBooleanExtra("isStart", false);
		// -1 means the extra was absent. Turning it into null lets handleSubmitResult skip the pay
		// time lookup.
		if(seckillDetailId == -1){
			seckillDetailId = null;
		}
		// Delivery products show the address row and preselect an address. Otherwise the row is
		// hidden and submitOrder asks for no address.
		if("Y".equals(deliveryFlag)){
			addressList = (ArrayList<UserAddress>)intent.getSerializableExtra("userAddressesList");
			// These views are looked up only in this branch. showAddress is reached only from here
			// and from the address screen, and this branch is also where the row that opens that
			// screen gets its click listener.
			usernameView = (TextView)findViewById(R.id.group_shop_order_username);
			telView = (TextView)findViewById(R.id.group_shop_order_tel);
			addressView = (TextView)findViewById(R.id.group_shop_order_address);
			findViewById(R.id.group_shop_order_addressRL).setOnClickListener(this);
			if(addressList != null && !addressList.isEmpty()){
				UserAddress defaultAddress;
				// Stops at the first entry whose default flag is "Y". If none is marked, nothing
				// is shown and addressId stays null.
				for(int i = 0;i < addressList.size();i++){
					defaultAddress = addressList.get(i);
					if(defaultAddress != null && "Y".equals(defaultAddress.getDefaultFlag())){
						showAddress(defaultAddress);
						break;
					}
				}
				
			}
		}else{
			findViewById(R.id.group_shop_order_addressRL).setVisibility(View.GONE);
		}
		// Stays 0.0 if the division throws.
		Double price = 0.00;
		try {
			price = AppUtils.divideDefault(discountCharge, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		shopNameView.setText(AppUtils.toStringOrEmpty(productName));
		shopPriceView.setText(price+"元");
		totalPriceView.setText(price+"元");
		subButton.setOnClickListener(this);
		subButton.setEnabled(buyCount > 1);
		// A limit of 1 locks both buttons. The plus listener is attached for any limit that was
		// sent.
		if(buyLimit != -1){
			if(buyLimit == 1){
				subButton.setEnabled(false);
				plusButton.setEnabled(false);
			}
				plusButton.setOnClickListener(this);
		}
		
		try {
			// With buyCount 1 this is the unit price, e.g. 1 × 1250 = 1250 divided by 100. The
			// totalPriceView.setText below overwrites the total set earlier.
			totalMoney = AppUtils.divideDefault(buyCount*discountCharge, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Prefills the contact phone with the account's own number.
		phoneEdit.setText(AppUtils.getPhoneNumber());
		quantityView.setText(""+buyCount);
		totalPriceView.setText(totalMoney+"元");
		// Each return flag set to "Y" adds a tag, and an order flag of "N" adds a third. With none
		// of these set the row stays empty.
		if("Y".equals(anyReturnFlag)){
			iconLayout.addView(createTagView(R.drawable.icon_group_shop_yes, "随时退"));
		}
		if("Y".equals(expiredReturnFlag)){
			iconLayout.addView(createTagView(R.drawable.icon_group_shop_yes, "过期退"));
		}
		if("N".equals(orderFlag)){
			iconLayout.addView(createTagView(R.drawable.icon_group_shop_time, "免预约"));
		}
		// The scroll content is revealed only after every field has been filled.
		findViewById(R.id.group_shop_order_scroll).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called with the new buyCount after each plus or minus click. Minus is enabled only above 1,
	 * plus is disabled once the count reaches the limit, and the total is recomputed. Example:
	 * with a limit of 3 and a count of 3, plus is disabled.
	 */
	private void updateQuantity(int quantity){
		
		if(quantity <= 1){
			subButton.setEnabled(false);
		}else{
			subButton.setEnabled(true);
		}
		if(buyLimit != 0){
			if(quantity >= buyLimit){
				plusButton.setEnabled(false);
			}else{
				plusButton.setEnabled(true);
			}
		}
		try {
			// The integer product is formed before dividing, e.g. 2 × 1250 = 2500 is passed with
			// 100.
			totalMoney = AppUtils.divideDefault(quantity*discountCharge, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		quantityView.setText(""+quantity);
		totalPriceView.setText(totalMoney+"元");
	}
	
	/**
	 * Builds a tag label for the icon row: green 14sp text, the icon drawn on its left, and a 4dp
	 * left margin.
	 */
	private View createTagView(int iconId,String tip){
		TextView view = new TextView(this);
		Drawable drawable= getResources().getDrawable(iconId);
		// setCompoundDrawables needs bounds on the drawable, so they are set to its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(AppUtils.dpToPx(this, 4), 0, 0, 0);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTextColor(getResources().getColor(R.color.green));
		view.setTextSize(14);
		view.setText(tip);
		return view;
	}
	
	/**
	 * Asks for the SECKILL_PAY_TIME_INTERVAL setting without a loading dialog. The reply goes to
	 * showPayTimeoutTip.
	 */
	private void requestPayTimeLimit(){
		RequestParams params = QueueApplication.requestApi.queryParamConfig("SECKILL_PAY_TIME_INTERVAL");
		sendRequest(params, TYPE_PAY_TIMEOUT, false);
	}
	
	/**
	 * Checks, in this order, the product id, a non-empty phone, the phone format, and an address
	 * when delivery is on. The first failure shows a toast and stops.
	 */
	private void submitOrder(){
		if(productId == null || productId == -1){
			AppUtils.showShortToast(this, "产品id获取失败");
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		if("".equals(phone)){
			AppUtils.showShortToast(this, "请输入手机号码");
			return;
		}
		if(!AppUtils.isPhoneNumber(phone)){
			AppUtils.showShortToast(this, "请输入正确的手机号码");
			return;
		}
		if("Y".equals(deliveryFlag) && addressId == null){
			AppUtils.showShortToast(this, "请选择收货地址");
			return;
		}
		RequestParams params;
		String remark = remarkEdit.getText().toString();
		// The seckill call sends the detail id, the account's phone and user name, and the address
		// id as a string (empty when null). The group purchase call sends the product id and
		// addressId as it is.
		if(seckillStarted){
			params = QueueApplication.requestApi.submitSeckillOrder(seckillDetailId, discountCharge, AppUtils.getCurrentUserInfo().getUserId(), buyCount, phone, deliveryAddress, addressId==null?"":addressId.toString(), AppUtils.getPhoneNumber(), AppUtils.getCurrentUserInfo().getUserName(), remark);
		}else{
			params = QueueApplication.requestApi.submitGroupPurchaseOrder(productId, discountCharge, AppUtils.getUserId(), buyCount, phone, addressId, deliveryAddress, remark);
		}
		// Shows the loading dialog; the reply is handled by handleSubmitResult.
		sendRequest(params, TYPE_ORDER_SUBMIT,true);
	}
	
	/**
	 * Runs from the popup's submit button. It rejects a badly formed number or the user's own
	 * number, then records that contact against orderId with the type SECKILL or GROUP_PURCHASE.
	 */
	private void submitOtherPay(){
		String otherPayPhone = otherPayPhoneEdit.getText().toString();
		if(!AppUtils.isPhoneNumber(otherPayPhone)){
			AppUtils.showShortToast(this, "请输入正确的手机号!");
			return;
		}
		if(otherPayPhone.equals(AppUtils.getPhoneNumber())){
			AppUtils.showShortToast(this, "代付手机号不能是本人手机号!");
			return;
		}
		RequestParams params = QueueApplication.requestApi.saveOrderContact(orderId,Long.parseLong(AppUtils.getUserId()), otherPayPhone,seckillStarted?"SECKILL":"GROUP_PURCHASE");
        sendRequest(params, TYPE_OTHER_PAY,true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK && data != null){
			ArrayList<UserAddress> newList = (ArrayList<UserAddress>)data.getSerializableExtra("addressList");
			int selectPosition = data.getIntExtra("selectPosition", -1);
			if(addressList == null){
				addressList  = new ArrayList<UserAddress>();
			}else{
				addressList.clear();
			}
			addressList.addAll(newList);
			// The choice goes in order. An empty list clears the address, a valid selectPosition
			// shows that entry, and otherwise the current address is kept only if its id is still
			// in the list. Example: selectPosition -1 with addressId 7 missing from the list
			// clears it.
			if(addressList.isEmpty()){
				showAddress(null);
			}else if(selectPosition >= 0 && selectPosition < addressList.size() && addressList.get(selectPosition) != null){
				showAddress(addressList.get(selectPosition));
			}else if(addressId != null){
				boolean hasDeleted = true;
				for(int i = 0;i < addressList.size();i++){
					UserAddress tem = addressList.get(i);
					if(tem != null && tem.getAddressId() != null && addressId.equals(tem.getAddressId())){
						hasDeleted = false;
						break;
					}
				}
				if(hasDeleted){
					showAddress(null);
				}
			}
		}
		
	}
	
	/**
	 * Null clears the three fields and addressId and shows the select-address hint. Otherwise it
	 * hides the hint and stores the id and address text that submitOrder sends.
	 */
	private void showAddress(UserAddress address){
		if(address == null){
			usernameView.setText("");
			telView.setText("");
			addressView.setText("");
			addressId = null;
			findViewById(R.id.group_shop_order_select_addr).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.group_shop_order_select_addr).setVisibility(View.GONE);
			addressId = address.getAddressId();
			deliveryAddress = address.getAddress();
			usernameView.setText(AppUtils.toStringOrEmpty(address.getConnectPerson()));
		 	telView.setText(AppUtils.toStringOrEmpty(address.getConnectNbr()));
		    addressView.setText(AppUtils.toStringOrEmpty(deliveryAddress));
		}
	}
	
	/**
	 * The SubmitCallback carries the request type so that onSuccess knows which reply arrived.
	 * Only the latest handler is kept.
	 */
	private void sendRequest(RequestParams params,int type,boolean showLoading){
		if(showLoading){
			LoadingDialog.showDialog(GroupSubmitOrderActivity.this, true);
		}
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,params, new SubmitCallback(type));
	}
	
	/**
	 * The returnMsg field is parsed again for flag, orderId and msg. When returnMsg is empty, the
	 * raw response is shown in the failure toast.
	 */
	private void handleSubmitResult(String response){
		String retMsg = AppUtils.jsonStringField(response, "returnMsg");
		if("".equals(retMsg) || retMsg == null){
			AppUtils.showShortToast(this, "订单提交失败："+response);
		}else{
			String state = AppUtils.jsonStringField(retMsg, "flag");
			if("true".equals(state)){
					// The time limit lookup runs only for seckill orders. Its tip appears whenever
					// its reply comes back.
					if(seckillDetailId != null){
						requestPayTimeLimit();
					}
					// This must be stored before the dialog opens, since other-pay sends it.
					orderId = AppUtils.jsonStringField(retMsg, "orderId");
					showSubmitSuccessDialog();
				
			}else{
				String msg = AppUtils.jsonStringField(retMsg, "msg");
				AppUtils.showShortToast(this, "订单提交失败："+msg);
			}
		}
	}
	
	/**
	 * Reads returnMsg and then paramValue as a number of minutes. Nothing is shown when it is
	 * missing, and exceptions are printed and ignored.
	 */
	private void showPayTimeoutTip(String response){
		try {
			String retMsg = AppUtils.jsonStringField(response, "returnMsg");
			String timeLimit = AppUtils.jsonStringField(retMsg, "paramValue");
			if(timeLimit != null){
				Toast.makeText(this, "请在"+timeLimit+"分钟内完成支付，超时未完成支付的订单将自动失效", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offers three buttons only when the account id is non-empty and the online pay flag is "Y".
	 * Otherwise it shows a finish dialog whose two listener slots are both dismissListener.
	 */
	private void showSubmitSuccessDialog(){
		dialogHelper.setBackgroundEnabled(false);
    	if(!"".equals(AppUtils.toStringOrEmpty(AppUtils.getAccountId())) && "Y".equals(onlinePayFlag)){
        	String tip = "订单提交成功"+",是否立即付款?";
        	dialogHelper.showThreeButtons(tip,
        			"立即支付", "他人代付", "暂不支付", payNowListener, otherPayListener, dismissListener);
    	}else{
    		String tip = "订单提交成功";
    		dialogHelper.showTwoButtons(tip, "完  成", null, dismissListener, dismissListener);
    	}
	}
	
	/**
	 * Builds the full-screen popup once and reuses it. Submit routes through onClick to
	 * submitOtherPay, cancel goes to GroupSubmitDismissListener, and closing the popup triggers
	 * OrderDismissListener, which reopens the payment dialog unless payDone is set.
	 */
	final void showOtherPayWindow(){
		if(otherPayWindow == null){
			View contentView = LayoutInflater.from(this).inflate(R.layout.other_pay_window, null);
			contentView.findViewById(R.id.other_pay_window_submit).setOnClickListener(this);
			otherPayPhoneEdit = (EditText) contentView.findViewById(R.id.other_pay_window_phone_number_edt);
			((Button)contentView.findViewById(R.id.other_pay_window_cancel)).setOnClickListener(new GroupSubmitDismissListener(this));
			otherPayWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        otherPayWindow.setOutsideTouchable(false);  
	        otherPayWindow.setFocusable(true);  
	        otherPayWindow.setBackgroundDrawable(new BitmapDrawable());
	        otherPayWindow.setOnDismissListener(new OrderDismissListener(this));
		}
		otherPayWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); 
	}
	
	/**
	 * The popup's submit view is handled here as well, because showOtherPayWindow registers this
	 * activity on it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_shop_order_shop_sub:{
			// updateQuantity disables minus at 1, so these clicks cannot take the count below 1.
			buyCount--;
			updateQuantity(buyCount);
			break;
		}
		case R.id.group_shop_order_shop_plus:{
			buyCount++;
			updateQuantity(buyCount);
			break;
		}
		case R.id.group_shop_order_addressRL:
			Intent intent = new Intent(this, AddressListActivity.class);
			// Passes the current list; the choice comes back in onActivityResult under
			// REQUEST_CODE_ADDRESS.
			intent.putExtra("addressList", addressList);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		case R.id.group_shop_order_submit:
			submitOrder();
			break;
		case R.id.other_pay_window_submit:
			submitOtherPay();
			break;
		}
	}
	
	/**
	 * One instance is made per request, and requestType picks the handler in onSuccess.
	 */
	class SubmitCallback extends RequestCallBack<String>{
		private int requestType;
		public SubmitCallback(int requestType){
			super();
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String faileTips) {
			AppUtils.trace(getClass(), "connect failure："+faileTips);
			LoadingDialog.dismissDialog();
			// Pay time lookup failures show no toast; every other type shows a network error.
			if(requestType != TYPE_PAY_TIMEOUT){
				AppUtils.showShortToast(GroupSubmitOrderActivity.this, "网络连接失败，请稍后重试");
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "responseCode："+responseInfo.result);
			switch (requestType) {
			case TYPE_ORDER_SUBMIT:
				handleSubmitResult(responseInfo.result);
				break;
			case TYPE_OTHER_PAY:
				AppUtils.trace(getClass(), "CONFIRM_OTHER_PAY："+responseInfo.result);
				// Here returnMsg is a plain status word. true, false, error, exist and expired
				// each get their own tip, and any other value is shown as a system error.
				String otherPayResponse = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				String tip;
				if("true".equals(otherPayResponse)){
					payDone = true;
					tip = "申请代付成功!";
				}else if("false".equals(otherPayResponse)){
					tip = "申请代付失败!";
				}else if("error".equals(otherPayResponse)){
					tip = "代付人的手机号码暂时未在本应用注册!";
				}else if("exist".equals(otherPayResponse)){
					tip = "已经对该用户申请过代付!";
				}else if("expired".equals(otherPayResponse)){
					tip = "订单已失效,请退出刷新页面!";
				}else{
					tip = "系统异常:"+otherPayResponse;
				}
				AppUtils.showShortToast(GroupSubmitOrderActivity.this, tip);
				// After a successful request the screen opens the order list and closes itself.
				if(payDone){
					Intent intent = new Intent(GroupSubmitOrderActivity.this, GroupOrderListActivity.class);
					startActivity(intent);
					finish();
				}
				break;
				case TYPE_PAY_TIMEOUT:
					showPayTimeoutTip(responseInfo.result);
					break;
			}
			
			LoadingDialog.dismissDialog();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(LoadingDialog.isDialogShowing()){
			LoadingDialog.dismissDialog();
			if(requestHandler != null){
				requestHandler.cancel();
			}
		}
	}
	
	/**
	 * These are the success dialog's button listeners. As field initializers they already exist
	 * before onCreate runs.
	 */
	View.OnClickListener payNowListener = new GroupSubmitPayClickListener(this);
	View.OnClickListener otherPayListener = new GroupSubmitConfirmClickListener(this);	
	View.OnClickListener dismissListener = new GroupOrderListOpenListener(this);
	
}
