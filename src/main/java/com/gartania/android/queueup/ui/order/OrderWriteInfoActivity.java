/*
 * Collects contact details for a reservation, posts the order, and then offers to pay now, pay
 * later, or have another phone number pay. onCreate binds the views before loadIntentData fills
 * them from the intent extras. Submit runs the login check and validateInput, serializes the order
 * with buildOrderJson and posts it through sendRequest. Each POST carries an OrderResponseCallback
 * tagged with its request type, so one onSuccess handles both replies. The order reply stores
 * orderId, which submitPay sends later, so the pay-by-another request depends on a successful
 * order first.
 */
package com.gartania.android.queueup.ui.order;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.SeatInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 菜品订餐-订餐订单提交页
 */
public class OrderWriteInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Starts at 1 and is replaced by the seat's suitable number when one is given. The subtract
	 * button never lets it fall below 1.
	 */
	private int peopleNum = 1;
	private TextView headerTitle, merchantNameText, peopleNumText, orderTimeText;
	private ImageView subtractImage, plusImage;
	private Button submitButton;
	private EditText usernameEdit, telEdit, remarkEdit;
	private RadioButton menRadio, femenRadio;
	/**
	 * customerSex is sent as "0" or "1". loadIntentData sets "1" for a user sex of "W" and "0" for
	 * "M". Any other value keeps the default "0".
	 */
	String customerSex = "0", merchantName;
	private RadioGroup sexGroup;
	
	/**
	 * These tags let onSuccess tell the order reply from the contact reply. Because they are final
	 * fields set to constants, they can serve as switch case labels.
	 */
	private final int submitRequestType = 1, payRequestType = 2;
	
	/**
	 * Built lazily by showPayWindow and reused afterwards. payPhoneEdit belongs to it and stays
	 * null until the window is first built.
	 */
	PopupWindow payPopupWindow;
	EditText payPhoneEdit;
	private Button payWindowSubmitButton;
	List<DishInfo> dishList;
	private SeatInfo seatInfo;
	/**
	 * Reservation time in milliseconds. If the extra is missing, loadIntentData uses the current
	 * time.
	 */
	private Long reserveTime;
	long merchantId;
	private String onlinePayFlag;
	double totalMoney;
	String orderId;
	double serviceRate;
	
	/**
	 * Handle of the latest POST, so onBackPressed can cancel it while the loading dialog is
	 * showing.
	 */
	private HttpHandler<String> requestHandler;
	/**
	 * Set only by a "true" reply to the contact request, and it triggers the jump to the order
	 * list.
	 */
	boolean payApplied = false;
	
	boolean showRightIcon;
	
	/**
	 * Buttons of the success dialog shown after an order is submitted. Each listener receives this
	 * activity.
	 */
	OnClickListener payNowListener = new OrderSubmitListener(this);
	OnClickListener payLaterListener = new OrderConfirmListener(this);
	OnClickListener doneListener = new BackToOrderListListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_userinfo);
		
		// Views must exist before loadIntentData writes text and radio states into them.
		initViews();
		loadIntentData();
	}
	
	private void initViews() {
		merchantNameText = (TextView)findViewById(R.id.order_userinfo_merchant_name);
		subtractImage = (ImageView)findViewById(R.id.order_userinfo_usernum_subtract);
		plusImage = (ImageView)findViewById(R.id.order_userinfo_usernum_plus);
		peopleNumText = (TextView)findViewById(R.id.order_userinfo_usernum_showtxt);
		submitButton = (Button)findViewById(R.id.order_userinfo_submit);
		usernameEdit = (EditText)findViewById(R.id.order_userinfo_username_edt);
		telEdit = (EditText)findViewById(R.id.order_userinfo_usertel_edt);
		
		headerTitle = (TextView)findViewById(R.id.header_title_show);
		
		sexGroup = (RadioGroup)findViewById(R.id.order_userinfo_usersex);
		menRadio = (RadioButton)findViewById(R.id.user_sex_men);
		femenRadio = (RadioButton)findViewById(R.id.user_sex_femen);
		remarkEdit = (EditText)findViewById(R.id.order_userinfo_supplement_et);
		orderTimeText = (TextView)findViewById(R.id.order_userinfo_orderTime);
		headerTitle.setText(getResources().getString(R.string.book_table_title));
		
		submitButton.setOnClickListener(this);
		plusImage.setOnClickListener(this);
		subtractImage.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(new GenderCheckListener(OrderWriteInfoActivity.this));
	}

	private void loadIntentData() {
		dishList = (List<DishInfo>) getIntent().getSerializableExtra("dishList");
		seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
		merchantName = getIntent().getStringExtra("merchantName");
		merchantId = getIntent().getLongExtra("merchantId", 0);
		// The default is evaluated on every call, so a missing extra means the reservation time is
		// now.
		reserveTime = getIntent().getLongExtra("userTime", new Date().getTime());
		onlinePayFlag = getIntent().getStringExtra("onlinePayFlag");//Y-开启在线支付
		totalMoney = getIntent().getDoubleExtra("totalMoney", 0.0);
		
		showRightIcon = getIntent().getBooleanExtra("isShowRightIcon",false);
		serviceRate = getIntent().getDoubleExtra("serviceRate", 0.0);
		
		// Without a seat, or with a seat that has no suitable number, the count stays 1.
		if (seatInfo != null && seatInfo.getSuitableNumber() != null)
			peopleNum = seatInfo.getSuitableNumber().intValue();
		
		orderTimeText.setText(AppUtils.formatTime(reserveTime, "yyyy年MM月dd日 HH时mm分"));
		peopleNumText.setText(new StringBuilder().append(peopleNum).toString());
		merchantNameText.setText(merchantName);
		
		// Prefills name, phone and sex from the current user when there is one. The fields stay
		// editable.
		if (AppUtils.getCurrentUserInfo() != null) {
			usernameEdit.setText(AppUtils.getCurrentUserInfo().getUserName());
			telEdit.setText(AppUtils.getCurrentUserInfo().getMobileNbr());
			if("W".equals(AppUtils.getCurrentUserInfo().getSex())){
				customerSex = "1";
				femenRadio.setChecked(true);
			}else if("M".equals(AppUtils.getCurrentUserInfo().getSex())){
				customerSex = "0";
				menRadio.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_userinfo_usernum_subtract:
			// Decrements first and then clamps. From 1 it drops to 0 and is reset to 1; from 3 it
			// becomes 2. The plus button has no upper bound.
			peopleNum = --peopleNum >= 1 ? peopleNum : 1;
			peopleNumText.setText(new StringBuilder().append(peopleNum).toString());
			break;
		case R.id.order_userinfo_usernum_plus:
			peopleNumText.setText(new StringBuilder().append(++peopleNum).toString());
			break;
		case R.id.order_userinfo_submit:
			AppUtils.hideKeyboard(this);
			// If checkLoginOrRedirect returns false, validateInput is never run and nothing is
			// sent.
			if (AppUtils.checkLoginOrRedirect(this) && validateInput()) {
				String requestJson = buildOrderJson();
				
				RequestParams params = QueueApplication.requestApi.submitOrder(requestJson);
				sendRequest(params, submitRequestType);
			}
			break;
		// Reached from the pay window's submit button, which showPayWindow wires to this listener.
		case R.id.other_pay_window_submit:
			submitPay();
			break;
		default:
			break;
		}
	}
	
	private void submitPay() {
		String phone = payPhoneEdit.getText().toString();
		// A valid number that matches the user's own phone is refused with a toast. Otherwise the
		// contact is saved against the orderId from the earlier order reply.
		if (AppUtils.isPhoneNumber(phone)) {
			if (phone.equals(AppUtils.getPhoneNumber())) {
				AppUtils.showShortToast(this, "代付手机号不能是本人手机号!");
			} else {
				// Uses the same "REPAST" order type that buildOrderJson sends.
				RequestParams params = QueueApplication.requestApi.saveOrderContact(orderId, Long.parseLong(AppUtils.getUserId()), phone, "REPAST");
				sendRequest(params, payRequestType);
			}
		} else {
			AppUtils.showShortToast(this, "请输入正确的手机号!");
		}
	}
	
	/*
	 * 提交前，验证用户填写的内容
	 */
	private boolean validateInput() {
		// Checks run in a fixed order: name, phone present, phone format, then guest count. Only
		// the first failing check shows a toast, and the result is true only when all of them
		// pass.
		boolean result = false;
		String username = usernameEdit.getText().toString();
		String tel = telEdit.getText().toString();
		String people = peopleNumText.getText().toString();
		if (username != null && !"".equals(username)) {
			if (tel != null && !"".equals(tel)) {
				if (!AppUtils.isPhoneNumber(tel)) {
					AppUtils.showShortToast(this, getString(R.string.please_input_phonenum));
				} else {
					// This file only ever sets peopleNumText from the int counter, so the parse
					// works on one of those numbers.
					int peopleNum = Integer.parseInt(people);
					if (peopleNum > 0) {
						result = true;
					} else {
						AppUtils.showShortToast(this, getString(R.string.book_table_peopleNum));
					}
					
				}
			} else {
				AppUtils.showShortToast(this, getString(R.string.book_table_toast2));
			}
		} else {
			AppUtils.showShortToast(this, getString(R.string.book_table_toast1));
		}
		return result;
	}
	
	/*
	 * 发送网络请求
	 */
	private void sendRequest(RequestParams params, final int requestType) {
		AppUtils.trace(this.getClass(), "connect to web server");
		// The dialog stays up until the callback dismisses it on success or failure, or until
		// onBackPressed does.
		LoadingDialog.showDialog(this, true);

		OrderResponseCallback osc = new OrderResponseCallback(requestType);
		// Every request is a POST to the same AXIS_URL, and the params alone decide which
		// operation runs.
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, osc);
	}
	
	/*
	 * 封装订单提交请求的请求实体
	 */
	private String buildOrderJson() {
		// If building throws, the exception is printed and this empty string is returned to the
		// caller, which posts it.
		String requestJson = "";
		try {
			JSONObject rootObj = new JSONObject();
			
			JSONArray detailListArray = new JSONArray();//菜品列表
			UserInfo userInfo = AppUtils.getCurrentUserInfo();
			if (dishList != null) {
				for (DishInfo dishInfo : dishList) {
					JSONObject item = new JSONObject();
					item.put("detailId", dishInfo.getDishesId());
					item.put("num", dishInfo.getDishSum());
					
					// The discount price takes priority over the regular charge. If neither is
					// set, the price is 0.
					double price = 0.00;
					if (dishInfo.getDiscountCharge() != null) 
						price = dishInfo.getDiscountCharge();
					else if (dishInfo.getCharge() != null) 
						price = dishInfo.getCharge();
					// -9999.0 is passed through unscaled as -9999. Any other price is scaled by
					// 100 before roundTo2, so 12.5 becomes 1250.0.
					if (price == -9999.0) {
						item.put("unitPrice", -9999);
					} else {
						item.put("unitPrice", AppUtils.roundTo2(price * 100));
					}
					item.put("detailType", "DISHES");
					detailListArray.put(item);
				}
			}
			rootObj.put("orderDetail", detailListArray);

			JSONObject orderInfoObj = new JSONObject();
			if (userInfo != null && userInfo.getUserId() != null)
				orderInfoObj.put("userId", userInfo.getUserId().toString());
			
			orderInfoObj.put("addRequire", remarkEdit.getText().toString());
			orderInfoObj.put("contactPhone", telEdit.getText().toString());
			orderInfoObj.put("customerName", usernameEdit.getText().toString());
			orderInfoObj.put("customerNum", peopleNumText.getText().toString());
			orderInfoObj.put("customerSex", customerSex);
			orderInfoObj.put("useTime", AppUtils.formatTime(reserveTime, "yyyy-MM-dd HH:mm:ss"));
			
			// Amounts are sent multiplied by 100. The service charge applies serviceRate as a
			// percent: 200.0 at rate 10 gives 20000.0 × 0.1 = 2000.0 before roundTo2.
			orderInfoObj.put("orderMoney", AppUtils.roundTo2(totalMoney * 100));
			orderInfoObj.put("serviceCharge", AppUtils.roundTo2(totalMoney * 100 * (serviceRate / 100)));
			orderInfoObj.put("merchantId", merchantId);
			// userNbr repeats the contact phone.
			orderInfoObj.put("userNbr", telEdit.getText().toString());
			orderInfoObj.put("sendAddr", "");
			orderInfoObj.put("orderType", "REPAST");
			
			rootObj.put("orderInfo", orderInfoObj);

			// seatInfo is always present in the request, as an empty object when no seat was
			// passed.
			JSONObject seatInfoObj = new JSONObject();
			if (seatInfo != null)
				seatInfoObj.put("seatId", seatInfo.getSeatId().toString());

			rootObj.put("seatInfo", seatInfoObj);
			
			requestJson = rootObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return requestJson;
	}
	
	/*
	 * 响应网络请求的处理
	 */
	class OrderResponseCallback extends RequestCallBack<String> {
		/**
		 * Fixed at construction. It selects the branch that onSuccess takes.
		 */
		private int requestType;
		
		public OrderResponseCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failure only closes the dialog and shows the timeout message. orderId and
			// payApplied are left unchanged.
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(OrderWriteInfoActivity.this,
					getString(R.string.time_out));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case submitRequestType:
				AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
				// For the order reply, returnMsg is either nested JSON text carrying flag and
				// orderId, or a plain message that is shown as is.
				String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				if (returnMsg != null && !"".equals(returnMsg)) {
					// returnMsg 本身是一段 JSON，其中 flag 表示下单结果
					if (returnMsg.startsWith("{") && returnMsg.endsWith("}")) {
						String flag = AppUtils.jsonStringField(returnMsg, "flag");
						// A missing, empty or "false" flag counts as failure and "true" as
						// success. Any other flag shows returnMsg as an unknown error.
						if (flag == null || "".equals(flag) || "false".equals(flag)) {
							AppUtils.showShortToast(OrderWriteInfoActivity.this, "提交订单失败");
						} else if ("true".equals(flag)) {
							// Records success in the static AppConstants flag before choosing
							// which dialog to show.
							AppConstants.orderSubmitted = true;
							dialogHelper.setBackgroundEnabled(false);
							orderId = AppUtils.jsonStringField(returnMsg, "orderId");
							// Payment choices appear only when dishes were ordered, the user has
							// an account id and onlinePayFlag is "Y". Every other success shows
							// the two-button dialog wired to doneListener.
							if (dishList == null || dishList.isEmpty()) {
								dialogHelper.showTwoButtons("订单提交成功", "完  成", 
										null, OrderWriteInfoActivity.this.doneListener,
										OrderWriteInfoActivity.this.doneListener);
							} else {
								if (AppUtils.getAccountId() == null || "".equals(AppUtils.getAccountId())) {
									dialogHelper.showTwoButtons("订单提交成功", "完  成", 
											null, OrderWriteInfoActivity.this.doneListener,
											OrderWriteInfoActivity.this.doneListener);
								} else {
									if ("Y".equals(onlinePayFlag)) {
										String message = "订单提交成功,是否立即付款?";
										dialogHelper.showThreeButtons(message, "立即支付", "他人代付", "暂不支付", 
												OrderWriteInfoActivity.this.payNowListener, 
												OrderWriteInfoActivity.this.payLaterListener,
												OrderWriteInfoActivity.this.doneListener);
									} else {
										dialogHelper.showTwoButtons("订单提交成功", "完  成", 
												null, OrderWriteInfoActivity.this.doneListener,
												OrderWriteInfoActivity.this.doneListener);
									}
								}
							}
						} else {
							AppUtils.showShortToast(OrderWriteInfoActivity.this, "未知异常：" + returnMsg);
						}
					} else {
						AppUtils.showShortToast(OrderWriteInfoActivity.this, returnMsg);
					}
				} else {
					AppUtils.showShortToast(OrderWriteInfoActivity.this, "提交订单失败");
				}
				break;
			case payRequestType:
				String message = "";
				// Here returnMsg is a plain status word. Each known word maps to its own toast,
				// and anything else is shown after a system-error prefix.
				returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				if ("true".equals(returnMsg)) {
					// Only this branch sets payApplied, so the order-list navigation below runs
					// only after a "true" reply.
					payApplied = true;
					message = "申请代付成功!";
					finish();
				} else if ("false".equals(returnMsg)) {
					message = "申请代付失败!";
				} else if ("error".equals(returnMsg)) {
					message = "代付人的手机号码暂时未在食客通注册!";
				} else if ("exist".equals(returnMsg)) {
					message = "已经对该用户申请过代付!";
				} else if ("expired".equals(returnMsg)) {
					message = "订单已失效,请退出刷新页面!";
				}  else {
					message = "系统异常:" + returnMsg;
				}
				
				AppUtils.showShortToast(OrderWriteInfoActivity.this, message);
				
				if (payApplied) {
					Intent intent = new Intent(OrderWriteInfoActivity.this, MyNomalOrderActivity.class);
					intent.putExtra("merchant_id", merchantId);
					intent.putExtra("merchant_name", merchantName);
					
					intent.putExtra("backToSellDetail", true);
					// intentFlag is 2 when the caller asked for the right icon, and 1 otherwise.
					intent.putExtra("intentFlag",showRightIcon ? 2 :1  );
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	final void showPayWindow() {
		// The window and its views are built only once. Later calls just show the same window
		// again.
		if (payPopupWindow == null) {
			View popView = LayoutInflater.from(OrderWriteInfoActivity.this).inflate(R.layout.other_pay_window, null);
			payWindowSubmitButton = (Button) popView.findViewById(R.id.other_pay_window_submit);
			payPhoneEdit = (EditText) popView.findViewById(R.id.other_pay_window_phone_number_edt);
			
			Button cancelBtn = (Button) popView.findViewById(R.id.other_pay_window_cancel);
			cancelBtn.setOnClickListener(new ClearPopupListener(OrderWriteInfoActivity.this));
			// Submit goes through this activity's onClick, whose other_pay_window_submit case
			// calls submitPay.
			payWindowSubmitButton.setOnClickListener(OrderWriteInfoActivity.this);

			payPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			payPopupWindow.setOutsideTouchable(false);
			// Being focusable lets the window take key input, so its phone field can be typed
			// into.
			payPopupWindow.setFocusable(true);
			payPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			payPopupWindow.setOnDismissListener(new PopupDismissListener(OrderWriteInfoActivity.this));
		}

		payPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// A request still in progress is cancelled and its dialog closed before the normal back
		// handling runs.
		if(LoadingDialog.isDialogShowing()){
			if(requestHandler != null)
				requestHandler.cancel();
			
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
	}
}
