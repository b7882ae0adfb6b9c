/*
 * Shows one order's details and lets the user act on it. onCreate reads the intent extras and
 * posts a state query; OrderCallback parses the reply into orderInfo and calls refreshViews, which
 * fills every section from that single object. Buttons route through onClick to action methods
 * that post further requests through sendRequest, all answered by OrderCallback and told apart by
 * request code; most successful actions set a result intent and finish. Paying opens
 * PayOfChargresActivity, and onActivityResult marks the order paid locally so that leavePage can
 * report it back.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.DishListAdapter;
import com.gartania.android.queueup.adapter.RoomOrderAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.bean.MyOrderInfo.PayItem;
import com.gartania.android.queueup.bean.PayGoodstInfo;
import com.gartania.android.queueup.bean.RoomOrderDetail;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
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
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户点餐、预定或外卖中，详情页面的Activity
 */
public class MyOrderDetailsActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Request codes tell OrderCallback which reply it is handling, so each must be distinct and
	 * have a matching case in onSuccess.
	 */
	private static final int REQUEST_LOAD_ORDER = 2;
	private static final int REQUEST_REVOKE = 3;
	private static final int REQUEST_AGREE = 4;
	private static final int REQUEST_REFUSE = 5;
	private static final int REQUEST_CONFIRM_EATEN = 6;
	private static final int REQUEST_OTHER_PAY = 7;
	private static final int REQUEST_REFUSE_PAY = 8;

	/**
	 * Bound once in initViews; most of these start in their layout visibility and are shown or
	 * hidden later from the order state.
	 */
	private TextView merchantNameView, usernameView, telView, orderTimeView, 
						 seatView, headerTitleView, addressView, descView, remarkView,
						 merchantPhoneView, applyReasonView, refuseReasonView, refuseInfoView,
						 revocationView, orderNumberView,
						 totalPriceView, merchantAddressView, rebateMoneyView,
						 realMoneyView, serviceMoneyView, discountReasonView, otherPayMobileView,
						 startDateView, endDateView, refundDescView;
	private Button payButton, cancelButton, agreeButton, refusalButton, eatenButton, otherPayButton;
	private RelativeLayout parentLayout;
	private ListView dishListView;
	private PopupWindow revocationWindow;
	private TextView revocationNameView;
	private EditText revocationEdit;
	private Button revocationSubmitButton, revocationCancelButton, otherPaySubmitButton;
	/**
	 * Built lazily by showOtherPayWindow; otherPayPhoneEdit is null until that window has been
	 * created, and submitOtherPay reads it.
	 */
	PopupWindow otherPayWindow;
	EditText otherPayPhoneEdit;
	private ImageView qrCodeView;
	/**
	 * Holds only the latest request, because each sendRequest overwrites it; leavePage cancels
	 * through it.
	 */
	private HttpHandler<String> httpHandler;
	
	/**
	 * Stays null until the load reply is parsed; refreshViews checks for null before it draws
	 * anything.
	 */
	MyOrderInfo orderInfo;
	String orderId;
	long userId;
	private int halfDisplayWidth;
	/**
	 * orderMode comes from the "showBtnFlag" extra with a default of 0. Value 1 shows the creation
	 * time and delivery address, 2 shows the use time and seat, and 3 shows the room dates; any
	 * value outside 1 to 3 gets no action buttons.
	 */
	private final int defaultMode = 1;
	private int orderMode = defaultMode;
	/**
	 * Matched in onActivityResult to recognise the reply from the pay screen.
	 */
	private final int payRequestCode = 100;
	/**
	 * Set after a successful payment so that leavePage hands the new state back to the caller.
	 */
	private boolean needRefresh = false;
	private boolean fromNotification = false;
	private boolean showSendCost = false;
	private boolean isOtherPay = false;
	private LinearLayout payInfoLayout;
	private String checkInDate, checkOutDate;
	/**
	 * Replaced by the number of days between the first room's check-in and check-out dates in
	 * showPriceDetails; the adapter uses it to price the rooms.
	 */
	private int roomNights = 1;
	private boolean showButtons = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_details);
		// orderId must be present, since it keys the load request below and every later action
		// request.
		orderId = (String) getIntent().getStringExtra("orderId");
		orderMode = getIntent().getIntExtra("showBtnFlag",0);
		showSendCost = getIntent().getBooleanExtra("showSendCost",false);
		isOtherPay = getIntent().getBooleanExtra("isOtherPay", false);
		showButtons = getIntent().getBooleanExtra("isShowBtn", true);
		fromNotification = getIntent().getBooleanExtra("isNotificationIntent", false);
		// userId stays 0 when no user is logged in or the user has no id; it is sent with the
		// agree, revoke, refuse and other-pay requests.
		if(AppUtils.getCurrentUserInfo()!=null&&AppUtils.getCurrentUserInfo().getUserId()!=null){
			userId = AppUtils.getCurrentUserInfo().getUserId();
		}
		// The views have to be bound before the request goes out, because the callback writes into
		// them.
		initViews();
		sendRequest(QueueApplication.requestApi.queryOrderState(orderId), REQUEST_LOAD_ORDER);
	}

	/**
	 * 初始化页面的控件，并且为按钮设置监听
	 */
	private void initViews(){
		// Half the screen width, applied to the eaten button below.
		halfDisplayWidth = this.getWindowManager().getDefaultDisplay().getWidth()/2;
		headerTitleView = (TextView) findViewById(R.id.header_title_show);
		headerTitleView.setText(getResources().getString(R.string.order_details_title));
		dishListView = (ListView) findViewById(R.id.my_order_details_dish_list);
		agreeButton = (Button) findViewById(R.id.my_order_details_agree);
		refusalButton = (Button) findViewById(R.id.my_order_details_refusal);
		cancelButton = (Button) findViewById(R.id.my_order_details_cancel);
		payButton = (Button) findViewById(R.id.my_order_details_pay);
		otherPayButton = (Button) findViewById(R.id.my_order_details_other_pay);
		usernameView = (TextView) findViewById(R.id.my_order_details_username);
		telView = (TextView) findViewById(R.id.my_order_details_tel);
		orderTimeView = (TextView) findViewById(R.id.my_order_details_time);
		seatView = (TextView) findViewById(R.id.my_order_details_seat);
		headerTitleView = (TextView) findViewById(R.id.header_title_show);
		merchantNameView = (TextView) findViewById(R.id.my_order_details_merchant_name);
		realMoneyView = (TextView) findViewById(R.id.my_order_details_real_money);
		totalPriceView = (TextView) findViewById(R.id.my_order_details_total_price);
		discountReasonView = (TextView) findViewById(R.id.my_order_details_discount_reason);
		addressView = (TextView) findViewById(R.id.my_order_detail_address);
		descView = (TextView) findViewById(R.id.my_order_detail_desc);
		refundDescView = (TextView) findViewById(R.id.my_order_detail_refundDesc);
		remarkView = (TextView) findViewById(R.id.my_order_detail_remark);
		merchantPhoneView = (TextView) findViewById(R.id.my_order_detail_merchant_phone);
		applyReasonView = (TextView) findViewById(R.id.my_order_detail_apply_reason);
		refuseReasonView = (TextView) findViewById(R.id.my_order_detail_refuse_reason);
		refuseInfoView = (TextView) findViewById(R.id.my_order_detail_refuse_info);
		revocationView = (TextView) findViewById(R.id.my_order_details_revocation);
		eatenButton = (Button) findViewById(R.id.my_order_details_eaten);
		orderNumberView = (TextView) findViewById(R.id.my_order_details_orderNumber);
		parentLayout = (RelativeLayout) findViewById(R.id.my_order_details_parent_rl);
		merchantAddressView = (TextView) findViewById(R.id.my_order_detail_merchant_adress);
		payInfoLayout = (LinearLayout) findViewById(R.id.my_order_details_payInfoLL);
		rebateMoneyView = (TextView) findViewById(R.id.my_order_details_rebateMoney);
		qrCodeView = (ImageView) findViewById(R.id.order_detail_qr_code);
		otherPayMobileView = (TextView) findViewById(R.id.my_order_details_other_pay_mobileNbr);
		serviceMoneyView = (TextView) findViewById(R.id.my_order_details_service_money);
		startDateView = (TextView) findViewById(R.id.my_order_details_start_date);
		endDateView = (TextView) findViewById(R.id.my_order_details_end_date);

		// Only these three get listeners here; the others get theirs in updateActionButtons,
		// depending on the state.
		merchantAddressView.setOnClickListener(this);
		eatenButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// The existing params object is changed in place during onCreate, before the first layout
		// pass, so the button is laid out at half the screen width.
		LayoutParams layoutParams = eatenButton.getLayoutParams();
		layoutParams.width = halfDisplayWidth;
	}
	
	/**
	 * Picks which action views to show from the state code, orderMode, isOtherPay and showButtons.
	 * For example, state "MD" with online pay flag "Y" and at least one dish shows pay and
	 * other-pay, plus a revocation link relabelled 申请撤单.
	 */
	private void updateActionButtons(){
		String orderState = orderInfo.getState();
		// ORs the underline flag into the paint's existing flags, so the other flags stay set.
		revocationView.getPaint().setFlags(revocationView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
		// Actions appear only for modes 1 to 3 with showButtons true; otherwise only the refund
		// message block at the end can change anything.
		if ((orderMode == defaultMode || orderMode == 2 || orderMode == 3) && showButtons) {
			// The viewer is paying for someone else's order. The pay button and a relabelled
			// refuse button appear only while the order is in WP or MD, and the revocation link is
			// hidden.
			if (isOtherPay) {
				//若是代付信息,在 WP、MD 状态下可以进行代付
				if("WP".equalsIgnoreCase(orderState)
						|| "MD".equalsIgnoreCase(orderState)){
					payButton.setVisibility(View.VISIBLE);
					otherPayButton.setVisibility(View.VISIBLE);
					otherPayButton.setText("拒绝代付");
					payButton.setOnClickListener(this);
					otherPayButton.setOnClickListener(this);
				}
				revocationView.setVisibility(View.GONE);
			}else{//若不是代付信息
				// With neither dishes nor rooms there is nothing to charge, so the pay button is
				// hidden.
				if ((orderInfo.getOrderDishesInfo()==null || orderInfo.getOrderDishesInfo().isEmpty())
					&& (orderInfo.getOrderRoomList() == null || orderInfo.getOrderRoomList().isEmpty())) {
					payButton.setVisibility(View.GONE);//没点菜也没订房时，就没有支付
				}
				// In WP the revocation link keeps its layout text. P, MD and MDP set it to 申请撤单,
				// and onRevocationClick branches on that text: it opens the reason window for 申请撤单
				// and a confirm dialog otherwise.
				if("WP".equalsIgnoreCase(orderState)){
					revocationView.setVisibility(View.VISIBLE);

					// Online payment needs the merchant flag "Y" and at least one dish or room.
					if ("Y".equals(orderInfo.getOnlinePayFlag()) && ((orderInfo.getOrderDishesInfo()!=null
					&& !orderInfo.getOrderDishesInfo().isEmpty())||(orderInfo.getOrderRoomList() != null
							&& !orderInfo.getOrderRoomList().isEmpty()))) {
						payButton.setVisibility(View.VISIBLE);
						otherPayButton.setVisibility(View.VISIBLE);
					}else{
						payButton.setVisibility(View.GONE);
					}
				}else if("P".equalsIgnoreCase(orderState)){
					payButton.setVisibility(View.GONE);
					revocationView.setVisibility(View.VISIBLE);
					revocationView.setText("申请撤单");
				}else if("MD".equalsIgnoreCase(orderState)){
					if ("Y".equals(orderInfo.getOnlinePayFlag()) && ((orderInfo.getOrderDishesInfo()!=null
					&& !orderInfo.getOrderDishesInfo().isEmpty())||(orderInfo.getOrderRoomList() != null
							&& !orderInfo.getOrderRoomList().isEmpty()))) {//在线支付的店铺出现在线支付按钮
						payButton.setVisibility(View.VISIBLE);
						otherPayButton.setVisibility(View.VISIBLE);
					}else{
						payButton.setVisibility(View.GONE);
						// Without online payment, confirming the meal is offered only once the use
						// time has passed; with a use time of 18:00 and the clock at 19:00, the
						// button shows.
						if(orderInfo.getUseTime() != null && new Date(orderInfo.getUseTime().getTime()).before(new Date())){
							//没有在线支付的店铺只能在规定的时间之后才能确定就餐
							eatenButton.setVisibility(View.VISIBLE);
						}
					}
					
					revocationView.setVisibility(View.VISIBLE);
					revocationView.setText("申请撤单");
				}else if("MDP".equalsIgnoreCase(orderState)){
					payButton.setVisibility(View.GONE);
					revocationView.setVisibility(View.VISIBLE);
					if(orderInfo.getUseTime() != null && new Date(orderInfo.getUseTime().getTime()).before(new Date())){
						eatenButton.setVisibility(View.VISIBLE);
					}
					revocationView.setText("申请撤单");
				}else{
					payButton.setVisibility(View.GONE);
					revocationView.setVisibility(View.GONE);
				}
				// An order the merchant created ("M") that sits in "SC" waits for the user to
				// agree or refuse.
				if("M".equals(orderInfo.getOperatorType()) && "SC".equals(orderState)){
					//若是由商家提交的订单,用户可以进行是否同意接单的操作
					agreeButton.setVisibility(View.VISIBLE);
					refusalButton.setVisibility(View.VISIBLE);
					agreeButton.setOnClickListener(this);
					refusalButton.setOnClickListener(this);
				}
				// Listeners are attached whether or not the views are visible; visibility alone
				// decides what can be tapped.
				revocationView.setOnClickListener(this);
				payButton.setOnClickListener(this);
				otherPayButton.setOnClickListener(this);
			}
		}
		// The refund text shows only in UC, and only when the alert message is non-empty and not
		// the literal string "null".
		if ("UC".equals(orderState)
				&& orderInfo.getAlertMsg() != null
				&& !"".equals(orderInfo.getAlertMsg())
				&& !"null".equals(orderInfo.getAlertMsg())) {
			refundDescView.setVisibility(View.VISIBLE);
			refundDescView.setText(orderInfo.getAlertMsg());
		}
	}

	/**
	 * 展示订单的价格信息，以及菜信息.
	 */
	private void showPriceDetails() {
		// totalFee must parse as a double, or a NumberFormatException reaches the load callback's
		// catch block. The service fee is totalFee × serviceRate / 100, rounded to two places, for
		// non-room orders only; with totalFee "100" and a rate of 6 it is 6.0, giving a total of
		// 106.0.
		String totalFee = orderInfo.getTotalFee();
		// 服务费
		double sendCost = 0;
		
		if (!"ROOM".equals(orderInfo.getOrderType())) {
			sendCost = AppUtils.roundTo2(AppUtils.multiply2(Double.parseDouble(totalFee), 
					AppUtils.divideDefault(orderInfo.getServiceRate(), 100)));
		}

		if (sendCost > 0) {
			serviceMoneyView.setText("服务费：" + sendCost + "元" + "\n" + "订单金额："
					+ Double.parseDouble(totalFee) + "元");
		} else {
			serviceMoneyView.setText("订单金额："
					+ Double.parseDouble(totalFee) + "元");
		}
		
		// The grand total includes the service fee, and the later discount is measured against it.
		double totalMoney = AppUtils.add2(Double.parseDouble(totalFee), sendCost);
		
		String priceDetail = "合计金额："
				+totalMoney+
				getResources().getString(R.string.yuan);
		// Payment details appear only for paid orders (payFlag "Y").
		if("Y".equals(orderInfo.getPayFlag())){
			payInfoLayout.setVisibility(View.VISIBLE);
			double couponAmount = 0;
			if (orderInfo.getOrderFeeList() != null && !"".equals(orderInfo.getOrderFeeList())) {
				// Each fee item adds one text row, and COUPON items also add to couponAmount; an
				// exception stops the loop but keeps the rows already added.
				try {
					for(PayItem item : orderInfo.getOrderFeeList()){
						String giver = item.getAmount();
						String feeName = item.getItemName();
						if("COUPON".equals(item.getItemType())){
							couponAmount += Double.parseDouble(item.getAmount());
						}
						TextView give=new TextView(this);
						give.setText(feeName + "："+giver+getResources().getString(R.string.yuan));
						give.setTextColor(getResources().getColor(R.color.register_textcolor));
						give.setPadding(0, 0, 0, AppUtils.dpToPx(this, 5));
						payInfoLayout.addView(give, new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The discount is shown when there is a coupon or a real discount reason. It equals
			// the total minus the collected charge. With total 106, charge 80 and coupon 10, that
			// is 26.0, shown as 消费券￥10.0 + 会员卡抵扣￥16.0.
			if (couponAmount > 0 || (orderInfo.getDiscountReason() != null && !"".equals(orderInfo.getDiscountReason())
					&& !"null".equals(orderInfo.getDiscountReason()))) {
				//有消费券或会员卡抵扣时显示折扣金额
				double vipAmount = AppUtils.subtract2(totalMoney, Double.parseDouble(orderInfo.getGetCharge()));
				String discountMsg = "折扣金额："
						+vipAmount+
						getResources().getString(R.string.yuan) + "（";
				if (couponAmount > 0) {
					discountMsg += "消费券￥" + couponAmount + "+";
				}
				if (orderInfo.getDiscountReason() != null && !"".equals(orderInfo.getDiscountReason())
						&& !"null".equals(orderInfo.getDiscountReason())) {
					discountMsg += "会员卡抵扣￥" + AppUtils.subtract2(vipAmount, couponAmount);
				}
				// When only the coupon part was appended, the trailing "+" is dropped before the
				// closing bracket.
				if (discountMsg.endsWith("+")) {
					discountMsg = discountMsg.substring(0, discountMsg.length() - 1);
				}
				
				discountMsg = discountMsg + "）";
				SpannableStringBuilder ssb = new SpannableStringBuilder(discountMsg);
				// Colours red the span from just after the full-width colon to the first
				// occurrence of the currency string, which is the discount figure.
				ssb.setSpan(new ForegroundColorSpan(Color.RED), 
						discountMsg.indexOf("：")+1, discountMsg.indexOf(getResources().getString(R.string.yuan)), 
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				
				rebateMoneyView.setText(ssb);
				discountReasonView.setText(orderInfo.getDiscountReason());
			} else {
				rebateMoneyView.setVisibility(View.GONE);
				if (couponAmount <= 0) {
					discountReasonView.setVisibility(View.GONE);
				}
			}
			// Pay method "4" shows the mobile number of the person who paid.
			if ("4".equals(orderInfo.getPayMethod())) {
				otherPayMobileView.setVisibility(View.VISIBLE);
				otherPayMobileView.setText("由 " + orderInfo.getPayMobileNbr() + " 代付");
			}
			double timeMoney = Double.parseDouble(orderInfo.getGetCharge());
			// A non-positive charge shows as "0"; the red span starts after the colon and stops
			// one character before the end of the text.
			String realMoneyText = "实收金额："+(timeMoney <= 0 ? "0" : timeMoney)+getString(R.string.yuan);
			SpannableStringBuilder ssb = new SpannableStringBuilder(realMoneyText); 
			ssb.setSpan(new ForegroundColorSpan(Color.RED), realMoneyText.indexOf("：")+1, realMoneyText.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
			realMoneyView.setText(ssb);
		} 

		// A dish list, even an empty one, takes precedence over rooms. The room branch sets
		// checkInDate, checkOutDate and roomNights, which showOrderInfo reads next, so this method
		// must run before it.
		List<DishInfo> dishList = orderInfo.getOrderDishesInfo();
		
		if (dishList != null) {
			//填充菜列表
			DishListAdapter adapter = new DishListAdapter(this, dishList);
			dishListView.setAdapter(adapter);
		} else if (orderInfo.getOrderRoomList() != null && !orderInfo.getOrderRoomList().isEmpty()) {
			RoomOrderDetail roomOrderDetail = orderInfo.getOrderRoomList().get(0);
			if (roomOrderDetail != null) {
				checkInDate = AppUtils.formatTime(roomOrderDetail.getCheckInTime().getTime(), "yyyy-MM-dd");
				checkOutDate = AppUtils.formatTime(roomOrderDetail.getCheckOutTime().getTime(), "yyyy-MM-dd");
				roomNights = AppUtils.daysBetween(checkInDate, checkOutDate);
			}
			RoomOrderAdapter roomOrderAdapter = new RoomOrderAdapter(this, orderInfo.getOrderRoomList(), roomNights);
			dishListView.setAdapter(roomOrderAdapter);
		}else {
			dishListView.setVisibility(View.GONE);
		}

		// By default the red span runs up to the last character. When a delivery fee is appended,
		// it stops at "(" instead: for "合计金额：106.0" + currency + "(含5.0元配送费)" only the amount part
		// is coloured.
		int loc = priceDetail.length()-1;
		if (showSendCost && orderInfo.getSendCost() > 0) {
			priceDetail += ("(含"+orderInfo.getSendCost()+"元配送费)");
			loc = priceDetail.indexOf("(");
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(priceDetail); 
		ssb.setSpan(new ForegroundColorSpan(Color.RED), priceDetail.indexOf("：")+1, loc, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
		totalPriceView.setText(ssb);
	}

	/**
	 * 显示订单的一些信息，其中包括下单人的信息，一些时间
	 */
	private void showOrderInfo() {
		// The customer name must be non-null, because StringBuffer's constructor throws on null.
		// Sex code "0" appends 先生 and "1" appends 女士; any other code leaves the name bare.
		merchantAddressView.setText(orderInfo.getAddr());//商家地址
		StringBuffer name = new StringBuffer(orderInfo.getCustomerName());//客户姓名
		String sex = orderInfo.getCustomerSex();//客户性别
		if("0".equals(sex)){
			name.append("先生");
		}else if("1".equals(sex)){
			name.append("女士");
		}
		usernameView.setText(name.toString());
		// The state label inside the brackets is coloured through an HTML font tag parsed by
		// Html.fromHtml.
		orderNumberView.setText(Html.fromHtml("订单编号："+orderInfo.getOrderId()+" ["+"<font color=\"#CC4F60\">"+orderInfo.getOrderState()+"</font>"+"]"));
		merchantNameView.setText(orderInfo.getMerchantName());//商家名
		telView.setText("联系电话："+orderInfo.getContactPhone());//客户电话/商家电话
		String time = "";
		// Mode 1 shows the creation time and delivery address, and mode 2 shows the use time and
		// the booked seat or "无".
		if (orderMode ==defaultMode) {
			time ="下单时间："+AppUtils.formatDate(orderInfo.getOrderCreateDate(), "yyyy-MM-dd HH:mm:ss");//下单时间
			addressView.setVisibility(View.VISIBLE);
			addressView.setText("收货地址："+orderInfo.getSendAddr());//送货地址
			seatView.setVisibility(View.GONE);
		}else if(orderMode == 2){
			time = "就餐时间："+AppUtils.formatDate(orderInfo.getUseTime(), "yyyy-MM-dd HH:mm:ss");//就餐时间
			addressView.setVisibility(View.GONE);
			if(orderInfo.getOrderSeatInfo() != null){
				seatView.setText("预订座位："+orderInfo.getOrderSeatInfo().getSeatName());
			}else{
				seatView.setText("预订座位：无");
			}
		}
		else if(orderMode == 3){
			seatView.setVisibility(View.GONE);
			orderTimeView.setVisibility(View.GONE);
			startDateView.setVisibility(View.VISIBLE);
			endDateView.setVisibility(View.VISIBLE);
			startDateView.setText("入住时间："+checkInDate);
			endDateView.setText("离店时间："+checkOutDate);
		}
		// In mode 3, or for an unknown mode, time stays empty.
		orderTimeView.setText(time);
		
		merchantPhoneView.setText(orderInfo.getContactNbr());//商家手机
		
		WindowManager wm = this.getWindowManager();
        // The image is three quarters of the screen wide and a quarter of that high; a 1080-pixel
        // screen gives 810 × 202.
        int width = wm.getDefaultDisplay().getWidth() / 4 * 3;
		// Encodes the order id as a CODE_128 bitmap; a null result leaves the image view
		// unchanged.
		Bitmap qrCode = AppUtils.createQrCode(orderInfo.getOrderId(), BarcodeFormat.CODE_128, width,width/4);
		if (qrCode != null) {
			qrCodeView.setImageBitmap(qrCode);
		}
	}

	/**
	 * 显示一些用户的备注信息，商家备注信息，以及拒绝撤单的原因
	 */
	private void showRemarks() {
		// Each remark block appears only when its text is non-empty. The apply and refuse reasons
		// also reject the literal string "null".
		if(orderInfo.getAddRequire() != null && !"".equals(orderInfo.getAddRequire())){
			descView.setVisibility(View.VISIBLE);
			descView.setText(getString(R.string.addRequire)+orderInfo.getAddRequire());//客户留言
		}
		
		// The merchant's cancel reason is shown only in state MC.
		if("MC".equals(orderInfo.getState())
			&& orderInfo.getRemark() != null && !"".equals(orderInfo.getRemark())){
			remarkView.setVisibility(View.VISIBLE);
			remarkView.setText("商家撤销原因："+orderInfo.getRemark());//商家备注信息
		}
		
		if(orderInfo.getApplyReason() != null && !"".equals(orderInfo.getApplyReason())
				&& !"null".equals(orderInfo.getApplyReason())){
			applyReasonView.setVisibility(View.VISIBLE);
			applyReasonView.setText("申请撤单原因："+orderInfo.getApplyReason());//用户取消订单申请理由
		}
		
		if (orderInfo.getRefuseReason() != null && !"".equals(orderInfo.getRefuseReason())
				&& !"null".equals(orderInfo.getRefuseReason())) {
			refuseReasonView.setVisibility(View.VISIBLE);
			refuseReasonView.setText("拒绝撤单原因："+orderInfo.getRefuseReason());//商家拒绝撤单理由
		}
		
		if (orderInfo.getRefuseInfo() != null && !"".equals(orderInfo.getRefuseInfo())
				&& !"null".equals(orderInfo.getRefuseInfo())) {
			refuseInfoView.setVisibility(View.VISIBLE);
			refuseInfoView.setText(orderInfo.getRefuseInfo());
		}
	}
	
	/**
	 * The order of calls matters: showPriceDetails fills the room dates used by showOrderInfo. The
	 * page becomes visible only at the end, so an exception partway through leaves it hidden.
	 */
	private void refreshViews() {
		if (orderInfo != null) {
			updateActionButtons();
			showPriceDetails();
			showOrderInfo();
			showRemarks();
			parentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Routes every click this activity listens to; the popup buttons are included because the
		// popups register this activity as their listener.
		switch (view.getId()) {
		case R.id.my_order_detail_merchant_adress: {
			openMerchantMap();//显示商家的位置
			break;
		}
		case R.id.my_order_details_revocation:{//用户申请撤单
			onRevocationClick();
			break;
		}
		case R.id.my_order_details_agree:{//同意订单
			agreeOrder();
			break;
		}
		// Cancelling after payment and refusing a merchant order share the reason window;
		// submitRevocation picks the request from the order's state.
		case R.id.my_order_details_cancel://支付后申请撤单
		case R.id.my_order_details_refusal:{//拒绝订单
			showRevocationWindow();
			break;
		}
		case R.id.my_order_details_pay:{//点击支付
			goToPay();
			break;
		}case R.id.my_order_details_other_pay:{
			onOtherPayClick();
			break;
		}case R.id.my_order_details_eaten:{//用户确认消费
			confirmEaten();
			break;
		}
		case R.id.other_pay_window_submit:{
			submitOtherPay();
			break;
		}
		case R.id.revocation_reson_submit:{//提交原因
			submitRevocation();
			break;
		}
		case R.id.revocation_reson_cancel:{
			revocationWindow.dismiss();
		}
		default:
		{
			break;
		}
		}
	}

	/**
	 * As the paying party, this asks for confirmation before refusing, passing a listener that
	 * receives the choice. Otherwise it opens the window for entering another person's number.
	 */
	private void onOtherPayClick() {
		//若是代付信息
		if(isOtherPay){
			dialogHelper.showTwoButtons("是否残忍拒绝?", "残忍拒绝","考虑一下", new OrderDetailsActionListener(this),null);
		}else{
			showOtherPayWindow();
		}
	}

	/**
	 * The number must pass the phone format check and differ from the user's own number before
	 * saveOrderContact is sent as REQUEST_OTHER_PAY.
	 */
	private void submitOtherPay() {
		String mobileNbr = otherPayPhoneEdit.getText().toString();
		if (AppUtils.isPhoneNumber(mobileNbr)) {
			if (mobileNbr.equals(AppUtils.getPhoneNumber())) {
				AppUtils.showShortToast(this, "代付手机号不能是本人手机号!");
			} else {
				sendRequest(QueueApplication.requestApi.saveOrderContact(orderInfo.getOrderId(), userId, mobileNbr, orderInfo.getOrderType()), REQUEST_OTHER_PAY);
			}
		} else {
			AppUtils.showShortToast(this, "请输入正确的手机号!");
		}
	}

	/**
	 * Built once and reused, so a typed number stays between showings. It is focusable so the
	 * EditText can take input.
	 */
	private void showOtherPayWindow() {
		if (otherPayWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.other_pay_window, null);
			otherPaySubmitButton = (Button) view.findViewById(R.id.other_pay_window_submit);
			otherPayPhoneEdit = (EditText) view.findViewById(R.id.other_pay_window_phone_number_edt);
			Button cancelButton = (Button) view.findViewById(R.id.other_pay_window_cancel);
			
			cancelButton.setOnClickListener(new ClearDialogClickListener(this));
			otherPaySubmitButton.setOnClickListener(this);
			
			otherPayWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			otherPayWindow.setOutsideTouchable(false);
			otherPayWindow.setFocusable(true);
			otherPayWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		otherPayWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a "longitude,latitude" string; null means the coordinates are missing. It first tries
	 * a map app intent URI, and on any exception, such as no app to handle it, opens the web
	 * marker page with ACTION_VIEW.
	 */
	private void openMerchantMap() {
		if (orderInfo != null) {
			String location = AppUtils.joinWithComma(orderInfo.getLongitude(), orderInfo.getLatitude());
			if (location == null) {
				AppUtils.showShortToast(this, "商家地图坐标获取异常");
			} else {
				AppUtils.trace(this.getClass(), location);
				try {
					Intent intent = Intent.getIntent("intent://map/marker?location=" + location + 
							"&title=" + orderInfo.getMerchantName() + "&content=" + orderInfo.getAddr() + "&src=好吃佬#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(intent);// 启动调用
				} catch (Exception e) {
					e.printStackTrace();
					Uri mUri = Uri.parse("http://api.map.baidu.com/marker?location="+location+
							"&title="+ orderInfo.getMerchantName() + "&content=" + orderInfo.getAddr()+"&output=html");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW,mUri);
					startActivity(mapIntent);
				}
				
			}
		} else {
			AppUtils.showShortToast(this, "商家地图坐标获取失败");
		}
	}
	
	/**
	 * Asks for confirmation; the OrderByIdClickListener passed here receives the positive choice.
	 */
	private void confirmEaten(){
		dialogHelper.showTwoButtons("确认吃过之后,资金将打入商家账户,您是否就餐完毕?", "是", "否",new OrderByIdClickListener(this), null);
	}
	/**
	 * Sends state "U" for the user's acceptance; the reply is handled as REQUEST_AGREE.
	 */
	private void agreeOrder(){
		RequestParams params = QueueApplication.requestApi.updateOrderState(orderId,"U",userId);
		sendRequest(params, REQUEST_AGREE);
	}
	/**
	 * The request is built first but sent only when the trimmed reason is non-empty; otherwise a
	 * toast asks for a reason. An "M" order in "SC" gets a refusal via replyOrder, and anything
	 * else gets a cancel application via commentOrder.
	 */
	private void submitRevocation(){
		RequestParams params;
		int requestCode;
		String message;
		String userReason = revocationEdit.getText().toString().trim();
		if("M".equals(orderInfo.getOperatorType())
				&& "SC".equals(orderInfo.getState())){
			params = QueueApplication.requestApi.replyOrder(orderId, userReason, "U", userId);
			requestCode = REQUEST_REFUSE;
			message = "请输入拒绝撤销的原因!";
		}else{
			params = QueueApplication.requestApi.commentOrder(orderId, userReason, "U", userId);
			requestCode = REQUEST_REVOKE;
			message = "请输入撤销订单的原因!";
		}
		if("".equals(userReason)){
			AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
		}else{
			sendRequest(params, requestCode);
		}
	}

	/**
	 * Branches on the link's displayed text, which updateActionButtons sets from the state.
	 */
	private void onRevocationClick() {
		String btnTxt = revocationView.getText().toString();//判断按钮上面的值是不是"申请撤单"
		if (btnTxt.equals("申请撤单")) {
			showRevocationWindow();
		} else {
			dialogHelper.showTwoButtons("确定要撤销当前订单吗?", "确定", "取消",
					new OrderQueryClickListener(this), null);
		}
	}

	/**
	 * Created once. Its title and hint are chosen from the state at first build only, so they are
	 * not changed later. A successful revoke nulls the window, so it is rebuilt next time.
	 */
	private void showRevocationWindow() {
		if (revocationWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.write_revocation_reason, null);
			revocationNameView = (TextView) view.findViewById(R.id.revocation_reson_name);
			revocationEdit = (EditText) view.findViewById(R.id.revocation_reson_et);
			revocationSubmitButton = (Button) view.findViewById(R.id.revocation_reson_submit);
			revocationCancelButton = (Button) view.findViewById(R.id.revocation_reson_cancel);
			revocationSubmitButton.setOnClickListener(this);
			revocationCancelButton.setOnClickListener(this);
			if("MD".equals(orderInfo.getState())
					|| "MDP".equals(orderInfo.getState())){
				revocationNameView.setText(getResources().getString(R.string.write_revocation_reason));
				revocationEdit.setHint(getResources().getString(R.string.please_write_revocation_reason));
			}else if("M".equals(orderInfo.getOperatorType())){
				revocationNameView.setText(getResources().getString(R.string.write_refusal_reason));
				revocationEdit.setHint(getResources().getString(R.string.please_write_refusal_reason));
			}
			revocationWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			revocationWindow.setContentView(view);
			revocationWindow.setOutsideTouchable(false);
			revocationWindow.setFocusable(true);
			revocationWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		revocationWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}


	/**
	 * Requires an account id. It builds one PayGoodstInfo per dish (unit price × count, rounded)
	 * or per room (item money) and splits the totals by discount flag "Y". For example, dishes
	 * 12.5×2 flagged Y and 8×3 flagged N give 25 discounted and 24 normal. Any exception, such as
	 * a bad number, shows the cannot-pay toast.
	 */
	private void goToPay() {
		try {
			if (AppUtils.getAccountId() != null && !"".equals(AppUtils.getAccountId())) {
				double discountDishTotalMoney = 0;
				double nomalDishTotalMoney = 0;
				List<DishInfo> orderDishesInfo = orderInfo.getOrderDishesInfo();
				List<RoomOrderDetail> orderRoomDetails = orderInfo.getOrderRoomList();
				ArrayList<PayGoodstInfo> dishList = new ArrayList<PayGoodstInfo>();
				if(orderDishesInfo !=null){
					for (int i = 0; i < orderDishesInfo.size(); i++) {
						DishInfo dishInfo = orderDishesInfo.get(i);
						PayGoodstInfo payGoodstInfo = new PayGoodstInfo();
						payGoodstInfo.discountFlag = dishInfo.getDiscountFlag();
						payGoodstInfo.dishId = dishInfo.getDishesId();
						double dishesMoney = AppUtils.roundTo2(AppUtils.multiply2(dishInfo.getUnitPrice().doubleValue(), dishInfo.getDishSum().intValue()));
						payGoodstInfo.dishesMoney = dishesMoney;
						dishList.add(payGoodstInfo);
						if("Y".equals(dishInfo.getDiscountFlag())){
							discountDishTotalMoney += dishesMoney;
						}else{
							nomalDishTotalMoney += dishesMoney;
						}
					}
					// For takeaway, the delivery cost counts toward the non-discounted total.
					if("TAKEAWAY".equals(orderInfo.getOrderType())){
						nomalDishTotalMoney += orderInfo.getSendCost();
					}
				}else if(orderRoomDetails != null){
					for (int i = 0; i < orderRoomDetails.size(); i++) {
						RoomOrderDetail roomOrderDetail = orderRoomDetails.get(i);
						PayGoodstInfo payGoodstInfo = new PayGoodstInfo();
						payGoodstInfo.dishId = Long.valueOf(roomOrderDetail.getRoomId());
						payGoodstInfo.discountFlag = roomOrderDetail.getDiscountFlag()==null?"N":roomOrderDetail.getDiscountFlag();
						double roomMoney = Double.parseDouble(roomOrderDetail.getItemMoney());
						payGoodstInfo.dishesMoney = roomMoney;
						dishList.add(payGoodstInfo);
						if("Y".equals(roomOrderDetail.getDiscountFlag())){
							discountDishTotalMoney += roomMoney;
						}else{
							nomalDishTotalMoney += roomMoney;
						}
					}
				}
				Intent intent = new Intent(this, PayOfChargresActivity.class);
				intent.putExtra("order_seq", orderInfo.getOrderId());
				intent.putExtra("total_pay", Double.parseDouble(orderInfo.getTotalFee()));
				intent.putExtra("merchant_id", Long.parseLong(orderInfo.getMerchantId()));
				intent.putExtra("merchant_name", orderInfo.getMerchantName());
				intent.putExtra("orderTypeFlag", orderInfo.getOrderType());
				intent.putExtra("isOtherPay", isOtherPay);
				if(orderInfo.getOrderSeatInfo() != null){
					intent.putExtra("seat_type", orderInfo.getOrderSeatInfo().getSeatType());
				}
				// The service rate is sent only for non-room orders, matching the fee calculation
				// in showPriceDetails.
				if (!"ROOM".equals(orderInfo.getOrderType())) {
					intent.putExtra("serviceRate", orderInfo.getServiceRate().doubleValue());
				}
				intent.putExtra("supportCouponFlag", orderInfo.getSupportCouponFlag());
				intent.putExtra("flag", "orderMain");
				intent.putExtra("discountDishTotalMoney", discountDishTotalMoney);
				intent.putExtra("nomalDishTotalMoney", nomalDishTotalMoney);
				intent.putExtra("dishList", dishList);
				//获取上个Activity传递进来的值(是否从推送跳转进来)
				if (fromNotification) {
					intent.putExtra("isRefresh", true);
					this.startActivity(intent);
					this.finish();
				} else {
					this.startActivityForResult(intent, payRequestCode);
				}
			} else {
				AppUtils.showShortToast(this, getResources().getString(R.string.no_accountid));
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showShortToast(this, "暂时不能在线支付!");
		}
	}

	/**
	 * Shows the loading dialog and then posts the params to AXIS_URL. The reply reaches an
	 * OrderCallback tagged with reqCode, and httpHandler keeps the handle so the request can be
	 * cancelled.
	 */
	void sendRequest(RequestParams params, int reqCode) {
		// 向服务器请求连接
		AppUtils.trace(this.getClass(), "connect to web server");
		// show loading dialog
		LoadingDialog.showDialog(this, true);
		// load server call back info
		RequestCallBack<String> callback = new OrderCallback(reqCode);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, callback);
	}
	
	/**
	 * Each instance remembers the request code it was created with, so one class can serve every
	 * request.
	 */
	class OrderCallback extends RequestCallBack<String>{

		private int requestType;
		
		public OrderCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(MyOrderDetailsActivity.this, getString(R.string.time_out));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The dialog is closed before the reply is handled. Each case reads the "returnMsg"
			// field of the reply.
			String result = responseInfo.result;
			JSONObject jsonObject;
			String returnMsg;
			AppUtils.trace(this.getClass(), "msg = "+result);
			LoadingDialog.dismissDialog();
			switch (requestType) {
			// Here returnMsg is itself JSON carrying flag and msg. On "true" it sets the global
			// initialized flag and RESULT_OK, then finishes; a missing msg field shows the raw
			// text instead.
			case 1:{//撤销订单
				String message = AppUtils.jsonStringField(result, "returnMsg");
				try {
					jsonObject = new JSONObject(message);
					if(jsonObject.has("msg")){
						String flag = AppUtils.optJsonString(jsonObject, "flag");
						String msg = AppUtils.optJsonString(jsonObject, "msg");
						if ("true".equals(flag)) {
							if (msg != null && !"".equals(msg)) {
								AppUtils.showShortToast(MyOrderDetailsActivity.this, msg);
							} else {
								AppUtils.showShortToast(MyOrderDetailsActivity.this, "撤销订单成功");
							}
							AppConstants.initialized = true;
							setResult(RESULT_OK);
							MyOrderDetailsActivity.this.finish();
						}else if("false".equals(flag)){
							if (msg != null && !"".equals(msg)) {
								AppUtils.showShortToast(MyOrderDetailsActivity.this, msg);
							} else {
								AppUtils.showShortToast(MyOrderDetailsActivity.this, "撤销订单失败");
							}
						}
					}else{
						AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
					}
				}catch(Exception e){
					e.printStackTrace();
					AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
				}
				break;
			}
			//获取订单详情
			case REQUEST_LOAD_ORDER:
				try{
					jsonObject = new JSONObject(result);
					returnMsg = jsonObject.getString("returnMsg");
					orderInfo = AppUtils.fromJson(returnMsg, MyOrderInfo.class);
					if(orderInfo == null){
						AppUtils.showShortToast(MyOrderDetailsActivity.this, getString(R.string.connection_server_fail));
						break;
					}
					refreshViews();
				} catch(Exception e){
					e.printStackTrace();
					AppUtils.showShortToast(MyOrderDetailsActivity.this, getString(R.string.connection_server_fail));
				}
				break;
			// Here returnMsg is a plain string. "true" returns state "S" with the completed label.
			case REQUEST_CONFIRM_EATEN:{
				String flag = AppUtils.jsonStringField(result, "returnMsg");
				if("true".equals(flag)){
					AppUtils.showShortToast(MyOrderDetailsActivity.this, "操作成功!");
					Intent intent = new Intent();
					intent.putExtra("state", "S");
					intent.putExtra("orderState", "订单完成");
					setResult(RESULT_OK, intent);
					MyOrderDetailsActivity.this.finish();
				}else{
					AppUtils.showShortToast(MyOrderDetailsActivity.this, "操作失败："+flag);
				}
				break;
			}
			// The nested JSON must carry flag, state and stateVal. On success the window is
			// dismissed and nulled, and the new state is passed back.
			case REQUEST_REVOKE:
				try {
					String message = AppUtils.jsonStringField(result, "returnMsg");
					jsonObject = new JSONObject(message);
					if(jsonObject.has("flag")){
						String flag = jsonObject.getString("flag");
						if ("true".equals(flag)) {
							revocationWindow.dismiss();
							revocationWindow = null;
							String state = jsonObject.getString("state");
							String orderState = jsonObject.getString("stateVal");
							AppUtils.showShortToast(MyOrderDetailsActivity.this, "申请撤单成功,等待商家确认!");
							Intent intent = new Intent();
							intent.putExtra("state", state);
							intent.putExtra("orderState", orderState);
							setResult(RESULT_OK, intent);
							MyOrderDetailsActivity.this.finish();
						}else if("false".equals(flag)){
							AppUtils.showShortToast(MyOrderDetailsActivity.this, "申请撤单失败!");
						}else{
							AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
						}
					}else{
						AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
					}
				}catch(Exception e){
					e.printStackTrace();
					AppUtils.showShortToast(MyOrderDetailsActivity.this, getString(R.string.no_valid_result));
				}
				break;
			// Same shape as the revoke reply: on success state and stateVal go back to the caller.
			case REQUEST_AGREE:
				try {
					String message = AppUtils.jsonStringField(result, "returnMsg");
					jsonObject = new JSONObject(message);	
					if(jsonObject.has("flag")){
						String flag = jsonObject.getString("flag");
						if ("true".equals(flag)) {
							String state = jsonObject.getString("state");
							String orderState = jsonObject.getString("stateVal");
							AppUtils.showShortToast(MyOrderDetailsActivity.this, "操作成功!");
							Intent intent = new Intent();
							intent.putExtra("state", state);
							intent.putExtra("orderState", orderState);
							setResult(RESULT_OK, intent);
							MyOrderDetailsActivity.this.finish();
						}else if("false".equals(flag)){
							AppUtils.showShortToast(MyOrderDetailsActivity.this, "操作失败!");
						}else{
							AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
						}
					}else{
						AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
					}
				}catch(Exception e){
					e.printStackTrace();
					AppUtils.showShortToast(MyOrderDetailsActivity.this, getString(R.string.no_valid_result));
				}
				break;
			// Unlike the cases above, there is no has("flag") check, so a missing flag throws and
			// shows the no-valid-result message.
			case REQUEST_REFUSE:
				try {
					String message = AppUtils.jsonStringField(result, "returnMsg");
					jsonObject = new JSONObject(message);
					String flag = jsonObject.getString("flag");
					if ("true".equals(flag)) {
						String state = jsonObject.getString("state");
						String orderState = jsonObject.getString("stateVal");
						AppUtils.showShortToast(MyOrderDetailsActivity.this, "您的意见已经提交到商家,请等待商家回复!");
						Intent intent = new Intent();
						intent.putExtra("state", state);
						intent.putExtra("orderState", orderState);
						setResult(RESULT_OK, intent);
						MyOrderDetailsActivity.this.finish();
					}else if("false".equals(flag)){
						AppUtils.showShortToast(MyOrderDetailsActivity.this, "操作失败!");
					}else{
						AppUtils.showShortToast(MyOrderDetailsActivity.this, message);
					}
				}catch(Exception e){
					e.printStackTrace();
					AppUtils.showShortToast(MyOrderDetailsActivity.this, getString(R.string.no_valid_result));
				}
				break;
			// Each status maps to a message. Only "true" finishes, and it does so without setting
			// a result.
			case REQUEST_OTHER_PAY:{
				String status = AppUtils.jsonStringField(result, "returnMsg");
				String msg;
				if ("true".equals(status)) {
					msg = "申请代付成功!";
					MyOrderDetailsActivity.this.finish();
				}else if ("false".equals(status)) {
					msg = "申请代付失败!";
				}else if ("error".equals(status)) {
					msg = "代付人的手机号码暂时未在好吃佬注册!";
				}else if ("exist".equals(status)){
					msg = "已经对该用户申请过代付!";
				}else if ("expired".equals(status)) {
					msg = "订单已失效,请退出刷新页面!";
				}else{
					msg = "系统异常:"+status;
				}
				AppUtils.showShortToast(MyOrderDetailsActivity.this, msg);
				break;
			}
			// Success sets RESULT_OK and the global initialized flag before finishing; other
			// statuses only show a toast.
			case REQUEST_REFUSE_PAY:{
				String status = AppUtils.jsonStringField(result, "returnMsg");
				if ("true".equals(status)) {
					String msg = "拒绝代付成功!";
					setResult(RESULT_OK);
					AppConstants.initialized = true;
					MyOrderDetailsActivity.this.finish();
					AppUtils.showShortToast(MyOrderDetailsActivity.this, msg);
				}else{
					String msg;
					if ("false".equals(status)) {
						msg = "拒绝代付失败!";
					}else if ("expired".equals(status)){
						msg = "订单已失效,请退出刷新页面!";
					}else{
						msg = "系统异常:"+status;
					}
					AppUtils.showShortToast(MyOrderDetailsActivity.this, msg);
				}
				break;
			}
			default:
				break;
			}
			LoadingDialog.dismissDialog();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == payRequestCode && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("isPayed", false)) {//判断是否支付成功
			orderInfo.setState("P");
			needRefresh = true;
			cancelButton.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击左上角的返回，回到上一页面
	 */
	@Override
	public void finish(View v) {
		leavePage();
	}

	/**
	 * 点击手机的返回键，回到上一页面
	 */
	@Override
	public void onBackPressed() {
		leavePage();
	}
	
	/**
	 * Cancels the pending request only while the loading dialog is showing. After a payment it
	 * returns the new state with the paid label before finishing.
	 */
	private void leavePage(){
		if(LoadingDialog.isDialogShowing()){
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
		if(needRefresh){
			Intent intent = new Intent();
			intent.putExtra("state", orderInfo.getState());
			intent.putExtra("orderState", "已付款");
			setResult(RESULT_OK, intent);
		}
		this.finish();
	}

}
