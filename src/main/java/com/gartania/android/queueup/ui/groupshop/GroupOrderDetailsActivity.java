/*
 * Shows one group-purchase order and lets the user pay, ask someone else to pay, reject a pay
 * request, revoke tickets, confirm delivery or review the merchant. initViews reads the order id
 * and display flags from the launching intent, and then requestOrderDetails posts a details
 * request. The JSON reply goes to handleDetailsResult, which fills the attribute rows, the product
 * views, the order views and tickets, and then the bottom buttons. Each request shown here goes
 * through sendRequest, which tags a ResponseCallback with a request id; onSuccess switches on that
 * id. Fields such as orderState, payFlag, isAnyReturn, expDate and totalPrice are written by the
 * bind methods and read later by click handlers, so those handlers rely on the details reply
 * having been bound first.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.GroupOrderDetailsInfo;
import com.gartania.android.queueup.bean.GroupShopProductInfo;
import com.gartania.android.queueup.ui.estimate.EstimateMainActivity;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购-订单详情
 */
public class GroupOrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request id for rejecting a pay request; ResponseCallback switches on it, so it must stay
	 * distinct from the other request ids below.
	 */
	private final static int REQUEST_REJECT_PAY = 7;// 拒绝代付

	// 显示控件
	private ImageView productImage, qrImageView;
	private TextView productNameText, productDescText, expTimeText,
			merchantNameText, addressText, remarkText;
	private LinearLayout iconLayout, ticketLayout, attrLayout, orderLayout,
			bottomLayout;
	private Button primaryButton, otherPayButton;
	private ScrollView scrollView;
	/**
	 * Built lazily by showOtherPayWindow and reused; otherPayPhoneEdit lives inside its layout, so
	 * submitOtherPay only works after the window has been built once.
	 */
	PopupWindow otherPayWindow;
	EditText otherPayPhoneEdit;
	/**
	 * Built once by showQrDialog; later QR codes only replace the bitmap in qrImageView.
	 */
	Dialog qrDialog;

	/**
	 * Set from the details reply in bindOrderInfo; stays null until then, and onClick checks for
	 * that before opening the merchant page.
	 */
	private GroupOrderDetailsInfo.GroupOrderInfo orderInfo;
	private GroupOrderDetailsInfo detailsInfo;// json返回的bean对象
	/**
	 * Ticket list from the reply; positions in it are stored as view tags and read back as
	 * selectedTicketIndex, so the list must not be reordered while rows are on screen.
	 */
	private List<GroupOrderDetailsInfo.GroupOrderTicketInfo> ticketList;
	/**
	 * Needed by shareTicket; it stays null until bindProductInfo has run.
	 */
	private GroupShopProductInfo productInfo;
	private BitmapUtils bitmapUtils;
	/**
	 * Falls back to -1 when the intent carries no "groupPurchaseOrderId"; every request and goPay
	 * send this value as it stands.
	 */
	Long groupPurchaseOrderId;// 订单ID
	/**
	 * orderId is taken from the first ticket, or from the first non-null one, in showTickets.
	 */
	private Long merchantId, orderId;// 商家ID，订单ID
	/**
	 * The flag fields hold "Y"/"N" strings compared with equals, so a null value counts as not
	 * "Y". orderState comes from the intent, not from the reply.
	 */
	private String merchantName, isAnyReturn, isExpiredReturn, expDate,
			contactNbr, supportCouponFlag, orderState;// 商家名，是否随时退，是否过期退，有效期至，联系电话，是否支持优惠券，订单状态
	/**
	 * Total in the unit shown to the user, derived in bindOrderInfo and passed on by goPay; it
	 * stays null if the conversion throws.
	 */
	private Double totalPrice;// 订单总金额
	/**
	 * From the "isShowBtn" extra, default true; gates the merchant row click, the revoke and share
	 * actions on tickets, and the whole bottom bar.
	 */
	private boolean showButton;
	/**
	 * Set only when a pay request succeeds; the callback then closes the popup and the screen.
	 */
	boolean otherPayDone;
	private TextView headerTitle;

	/**
	 * Request ids are the keys ResponseCallback switches on; each id must be unique.
	 */
	private final int REQUEST_DETAILS = 1;// 获取订单详情
	private final int REQUEST_OTHER_PAY = 2;// 代付款
	private final int REQUEST_REVOKE = 3;// 撤单/退款
	private final int REQUEST_RECEIVE = 6;// 确认收货

	/**
	 * Index into ticketList of the ticket whose revoke is pending; -1 means none, and
	 * handleRevokeResult skips the local update in that case.
	 */
	private Integer selectedTicketIndex = -1;
	/**
	 * Stays "N" until bindOrderInfo copies the reply's flag; updateBottomButtons treats any value
	 * other than "Y" as unpaid.
	 */
	private String payFlag = "N";// 默认没支付
	/**
	 * From the "isOtherPay" extra; true switches the second button from asking someone else to pay
	 * to rejecting the pay request.
	 */
	private boolean isOtherPay = false;// 是否代付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_shop_order_details);
		initViews();
		// initViews must run first, because the request sends groupPurchaseOrderId, which
		// initViews reads from the intent.
		requestOrderDetails();
	}

	private void initViews() {
		headerTitle = (TextView) findViewById(R.id.header_title_show);
		productImage = (ImageView) findViewById(R.id.group_shop_order_details_img);
		productNameText = (TextView) findViewById(R.id.group_shop_order_details_name);
		productDescText = (TextView) findViewById(R.id.group_shop_order_details_desc);
		expTimeText = (TextView) findViewById(R.id.group_order_details_exptime);
		merchantNameText = (TextView) findViewById(R.id.group_order_details_merchant_name);
		addressText = (TextView) findViewById(R.id.group_order_details_address);
		primaryButton = (Button) findViewById(R.id.group_shop_order_details_btn1);
		otherPayButton = (Button) findViewById(R.id.group_shop_order_details_otherPay);
		iconLayout = (LinearLayout) findViewById(R.id.group_order_details_icon_layout);
		ticketLayout = (LinearLayout) findViewById(R.id.group_order_details_ticket_layout);
		attrLayout = (LinearLayout) findViewById(R.id.group_order_details_attr_layout);
		orderLayout = (LinearLayout) findViewById(R.id.group_order_details_order_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.group_shop_order_details_bottom);
		scrollView = (ScrollView) findViewById(R.id.group_order_details_scrollview);
		remarkText = (TextView) findViewById(R.id.group_order_details_remark);

		findViewById(R.id.group_order_details_call).setOnClickListener(this);
		// Configured once here; the loading and failure images apply to every later display call,
		// including the product image.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
		primaryButton.setOnClickListener(this);
		otherPayButton.setOnClickListener(this);

		Intent intent = this.getIntent();
		// Intent extras are read here, before any request is sent, because the requests and the
		// button logic all depend on them.
		groupPurchaseOrderId = intent.getLongExtra("groupPurchaseOrderId", -1);
		orderState = intent.getStringExtra("orderState");
		showButton = intent.getBooleanExtra("isShowBtn", true);
		isOtherPay = intent.getBooleanExtra("isOtherPay", false);

		// The merchant row gets its click listener only when buttons are shown, so it stays inert
		// in read-only mode.
		if (showButton) {
			findViewById(R.id.group_order_details_merchant_layout)
					.setOnClickListener(this);
		}

		headerTitle.setText("订单详情");
	}

	private void bindProductInfo() {
		// Returns quietly when the reply has no product section; the product views then keep their
		// layout defaults and productInfo stays null.
		if (detailsInfo == null || detailsInfo.getProductInfo() == null) {
			return;
		}
		productInfo = detailsInfo.getProductInfo();

		bitmapUtils.display(productImage, productInfo.getProductImage());
		productNameText.setText(AppUtils.toStringOrEmpty(productInfo
				.getProductName()));
		productDescText.setText(AppUtils.toStringOrEmpty(productInfo
				.getProductDesc()));
		merchantNameText.setText(AppUtils.toStringOrEmpty(productInfo
				.getMerchantName()));
		addressText.setText(AppUtils.toStringOrEmpty(productInfo.getAddr()));
		// Merchant name, merchant id and the refund and contact fields are kept in fields for the
		// pay, review, revoke, share and call actions.
		merchantName = productInfo.getMerchantName();
		merchantId = productInfo.getMerchantId();

		isAnyReturn = productInfo.getIsAnyReturn();
		isExpiredReturn = productInfo.getIsExpiredReturn();
		supportCouponFlag = productInfo.getSupportCouponFlag();
		expDate = productInfo.getExpDate();
		contactNbr = productInfo.getContactNbr();

		// Tags are appended to iconLayout in a fixed order: anytime refund, expired refund, then
		// no booking needed, which is shown when getIsOrder is "N". For example, flags "Y", "N",
		// "N" give two tags.
		if ("Y".equals(isAnyReturn)) {
			iconLayout.addView(createAttrTag(R.drawable.icon_group_shop_yes,
					"随时退"));
		}
		if ("Y".equals(isExpiredReturn)) {
			iconLayout.addView(createAttrTag(R.drawable.icon_group_shop_yes,
					"过期退"));
		}
		if ("N".equals(productInfo.getIsOrder())) {
			iconLayout.addView(createAttrTag(R.drawable.icon_group_shop_time,
					"免预约"));
		}
	}

	/**
	 * 创建属性标签
	 */
	private View createAttrTag(int iconId, String name) {
		TextView text = new TextView(this);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set to
		// its minimum size first.
		Drawable drawable = getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		text.setCompoundDrawables(drawable, null, null, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 4dp left margin keeps adjacent tags apart in the horizontal row.
		params.setMargins(AppUtils.dpToPx(this, 4f), 0, 0, 0);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextColor(getResources().getColor(R.color.green));
		text.setTextSize(14);
		text.setText(name);
		return text;
	}

	
	// 显示验证码列表
	private void showTickets() {
		// A missing or empty ticket list leaves ticketLayout hidden and orderId unset.
		if (detailsInfo == null || detailsInfo.getGroupOrderList() == null
				|| detailsInfo.getGroupOrderList().isEmpty()) {
			return;
		}
		ticketList = detailsInfo.getGroupOrderList();
		// orderId is captured before the "WP" early return, so an unpaid order still records it
		// even though no ticket rows are drawn.
		if (ticketList.get(0) != null) {
			orderId = ticketList.get(0).getOrderId();
		}

		if ("WP".equals(orderState)) {
			return;
		}

		// The first two children of ticketLayout are kept and all later ones removed, so calling
		// this again after a revoke rebuilds the rows without duplicates. With 5 children, len
		// becomes 4 and indices 4, 3 and 2 are removed.
		int len = ticketLayout.getChildCount();
		if (len > 2) {
			len--;
			for (int i = len; i > 1; i--) {
				if (i > 1) {
					// 保留前2个View
					ticketLayout.removeViewAt(i);					
				}
			}
		}

		LayoutInflater layoutInflater;
		View ticketItemView;
		TextView ticketCode;
		ImageView ticketShare;
		TextView stateText;

		// ticketNo advances even for null entries, so labels follow list positions: a null at
		// index 1 makes the next ticket show as number 3.
		int ticketNo = 0;
		for (int i = 0, ticketListSize = ticketList.size(); i < ticketListSize; i++, ticketNo++) {
			GroupOrderDetailsInfo.GroupOrderTicketInfo info = ticketList.get(i);
			if (info == null) {
				continue;
			}
			layoutInflater = LayoutInflater.from(this);
			ticketItemView = layoutInflater.inflate(
					R.layout.group_order_details_ticket, null);
			ticketCode = (TextView) ticketItemView
					.findViewById(R.id.group_order_details_code);
			ticketShare = (ImageView) ticketItemView
					.findViewById(R.id.group_order_details_share);
			stateText = (TextView) ticketItemView
					.findViewById(R.id.group_order_details_state);

			// If the first entry was null, the first non-null ticket supplies orderId instead.
			if (orderId == null) {
				orderId = info.getOrderId();
			}

			String state = info.getState();
			String pay = info.getPayFlag();
			String stateDesc = "";// 状态描述
			// Unused tickets show the code highlighted with an icon, and tapping it opens the QR
			// dialog for the code stored in the tag. Used and refunded tickets get no click
			// listener.
			if ("N".equals(state)) {
				// 状态:未使用
				Drawable drawable = this.getResources().getDrawable(
						R.drawable.icon_group_order_details);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				ticketCode.setCompoundDrawables(null, null, drawable, null);
				String ticket = AppUtils.toStringOrEmpty(info.getCheckCode());
				ticketCode.setText(Html.fromHtml("券码" + (ticketNo + 1)
						+ "：<font color=#FF7622>" + ticket + "</font>"));

				// The raw check code is the tag, not the empty-string fallback, so showQrCode
				// receives null when the code is missing and shows nothing.
				ticketCode.setTag(info.getCheckCode());
				ticketCode.setOnClickListener(this);

				if ("Y".equals(pay)) {
					// 已经支付
					stateDesc = "待消费";
					if (showButton) {
						stateDesc = "撤销此券";
						// The tag is the list index i, not ticketNo, because onClick uses it to
						// index ticketList directly.
						stateText.setTag(i);
						stateText.setOnClickListener(this);

						ticketShare.setTag(ticket);
						ticketShare.setOnClickListener(this);
						ticketShare.setVisibility(View.VISIBLE);
					}
				} else {
					// 未支付
					stateDesc = "待支付";
				}
			} else if ("S".equals(state)) {
				// 状态:已消费
				ticketCode.setText("券码" + (ticketNo + 1) + "："
						+ AppUtils.toStringOrEmpty(info.getCheckCode()));
				stateDesc = "已使用";
			} else if ("E".equals(state)) {
				// 状态:已退款
				ticketCode.getPaint()
						.setFlags(ticketCode.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				ticketCode.setText("券码" + (ticketNo + 1) + "："
						+ AppUtils.toStringOrEmpty(info.getCheckCode()));
				stateDesc = "已退款";
			}
			// A state other than "N", "S" or "E" leaves the status text empty.
			stateText.setText(stateDesc);
			ticketLayout.addView(ticketItemView);
		}

		ticketLayout.setVisibility(View.VISIBLE);
	}

	// 解析商品属性
	private void parseProductAttrs(String productAttrsJsonString) {
		// Returns on an empty attribute string; any JSON error stops the loop, and rows added
		// before the error stay on screen.
		if ("".equals(productAttrsJsonString) || productAttrsJsonString == null) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(productAttrsJsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String attrTypeId = jsonObject.getString("productAttrTypeId");
				// Entries of type "SPTP" are skipped; every other type becomes a row in
				// attrLayout.
				if (!"SPTP".equals(attrTypeId)) {
					// add other attr to attrLayout
					addAttrRow(jsonObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one titled row whose values depend on attrValueType. TEXT and LINK add text views,
	 * IMAGE adds images, and any other type leaves a title with no values. The row is attached
	 * only at the end, so an exception midway drops the whole row.
	 */
	private void addAttrRow(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View rowView = layoutInflater.inflate(
					R.layout.group_shop_details_attr, null);
			TextView attrTitle = (TextView) rowView
					.findViewById(R.id.group_shop_details_attr_title);
			LinearLayout valueLayout = (LinearLayout) rowView
					.findViewById(R.id.group_shop_details_attr_ll);

			attrTitle.setText(AppUtils.toStringOrEmpty(jsonObject
					.getString("productAttrTypeName")));
			String attrValueType = jsonObject.getString("attrValueType");
			JSONArray jsonArray = jsonObject.getJSONArray("attrTypeValueList");
			int count = jsonArray.length();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, AppUtils.dpToPx(this, 5f), 0, 0);
			for (int i = 0; i < count; i++) {
				JSONObject jtemp = jsonArray.getJSONObject(i);
				String text = jtemp.getString("productAttrValue");
				// optString returns an empty string when "productAttrValue1" is absent, so link
				// rows always get a non-null tag.
				String link = jtemp.optString("productAttrValue1");
				if ("TEXT".equals(attrValueType)
						|| "LINK".equals(attrValueType)) {
					TextView valueView = new TextView(this);
					valueView.setText(text);
					valueView.setTextColor(getResources().getColor(
							R.color.gray));
					if ("LINK".equals(attrValueType)) {
						// The link target goes in the tag for AttrLinkClickListener; the shown
						// text is still productAttrValue.
						valueView.setTag(link);
						valueView.getPaint().setFlags(
								valueView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
						valueView.setTextColor(getResources().getColor(
								R.color.book_blue_color));
						valueView.setOnClickListener(new AttrLinkClickListener(
								this));
					}
					valueLayout.addView(valueView, params);
				} else if ("IMAGE".equals(attrValueType)) {
					ImageView linkImageView = new ImageView(this);
					// For IMAGE rows, productAttrValue is used as the image address given to
					// ImageLoaderHelper.
					ImageLoaderHelper.getInstance().display(linkImageView, text);
					valueLayout.addView(linkImageView, params);
				}
			}
			attrLayout.addView(rowView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delivery orders take their status from the reply's own state and never draw tickets. Other
	 * orders take their status from the intent's orderState and then call showTickets. For "WP",
	 * both branches switch the time row to the purchase time instead of the pay time.
	 */
	private void bindOrderInfo() {
		if (detailsInfo == null || detailsInfo.getGroupOrderInfo() == null) {
			return;
		}
		orderInfo = detailsInfo.getGroupOrderInfo();
		payFlag = orderInfo.getPayFlag();

		expTimeText.setText("有效期至："
				+ AppUtils.toStringOrEmpty(orderInfo.getExpDate()));

		TextView orderNumText = (TextView) findViewById(R.id.group_order_details_order_num);
		TextView orderPhoneText = (TextView) findViewById(R.id.group_order_details_order_phone);
		TextView orderBuyText = (TextView) findViewById(R.id.group_order_details_order_buy);
		TextView orderCountText = (TextView) findViewById(R.id.group_order_details_order_count);
		TextView orderMoneyText = (TextView) findViewById(R.id.group_order_details_order_money);
		TextView orderTimeText = (TextView) findViewById(R.id.group_order_details_order_time);
		TextView orderStateText = (TextView) findViewById(R.id.group_order_details_order_state);
		String state = "";
		String time = AppUtils.toStringOrEmpty(orderInfo.getPayTime());

		// Address and express rows are hidden by default; each one becomes visible only when its
		// value is non-null, and the express values must also be non-empty.
		if ("Y".equals(orderInfo.getDeliveryFlag())) {
			String deliveryState = orderInfo.getState();// 配送单状态
			if ("WP".equals(deliveryState)) {
				// 待付款
				orderTimeText.setText("购买时间：");
				time = AppUtils.toStringOrEmpty(orderInfo.getTimeBuying());
				state = "待付款";
			} else if ("DPS".equals(deliveryState)) {
				// 待发货
				state = "待发货";
			} else if ("YPS".equals(deliveryState)) {
				// 已发货
				state = "已发货";
			} else if ("S".equals(deliveryState)) {
				// 已收货
				state = "已收到";
			}
			if (orderInfo.getSendAddr() != null) {
				findViewById(R.id.group_order_details_address_layout)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.group_order_details_order_address))
						.setText(orderInfo.getSendAddr());
			}
			String expName = orderInfo.getExpressName();
			if (expName != null && !"".equals(expName)) {
				findViewById(R.id.group_order_details_express_name_line)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.group_order_details_express_name_layout)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.group_order_details_express_name))
						.setText(expName);
			}
			String expNum = orderInfo.getExpressCode();
			if (expNum != null && !"".equals(expNum)) {
				findViewById(R.id.group_order_details_express_num_line)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.group_order_details_express_num_layout)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.group_order_details_express_num))
						.setText(expNum);
			}
		} else {
			if ("WP".equals(orderState)) {
				// 待付款
				orderTimeText.setText("购买时间：");
				time = AppUtils.toStringOrEmpty(orderInfo.getTimeBuying());
				state = "待付款";
			} else if ("E".equals(orderState)) {
				// 已退款
				state = "已退款";
			} else if ("S".equals(orderState)) {
				// 待评价
				state = "待评价";
			} else if ("P".equals(orderState)) {
				// 待消费
				state = "待消费";
			}
			showTickets();
		}

		orderNumText.setText(AppUtils.toStringOrEmpty(orderInfo
				.getGroupPurchaseOrderId()));
		orderPhoneText.setText(AppUtils.toStringOrEmpty(orderInfo
				.getContactPhone()));
		orderStateText.setText(state);
		orderBuyText.setText(time);
		orderCountText.setText(AppUtils.toStringOrEmpty(orderInfo.getNum()));
		try {
			// The total is converted with divisor 100, for example 2590 gives 25.9, shown as
			// "25.9元". If getTotalPrice is null, the exception is caught and totalPrice keeps its
			// earlier value.
			totalPrice = AppUtils.divideDefault(orderInfo.getTotalPrice()
					.intValue(), (double) 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderMoneyText.setText(totalPrice + "元");
		orderLayout.setVisibility(View.VISIBLE);

		// The remark text is set as returned, with no empty-string fallback.
		remarkText.setText(orderInfo.getRemark());
	}

	/**
	 * The user id and the order id from the intent identify the order; the reply is handled under
	 * REQUEST_DETAILS.
	 */
	private void requestOrderDetails() {
		sendRequest(
				QueueApplication.requestApi.queryGroupPurchaseOrderDetail(AppUtils.getUserId(),
						groupPurchaseOrderId), REQUEST_DETAILS);
	}

	// 提交代付
	private void submitOtherPay() {
		// The phone must pass isPhoneNumber and differ from the user's own number, and each
		// failure shows its own toast. The user id is parsed with Long.parseLong, which throws on
		// a non-numeric id.
		String phone = otherPayPhoneEdit.getText().toString();
		if (AppUtils.isPhoneNumber(phone)) {
			if (phone.equals(AppUtils.getPhoneNumber())) {
				AppUtils.showShortToast(this, "代付手机号不能是本人手机号!");
			} else {
				sendRequest(
						QueueApplication.requestApi.saveOrderContact(
								groupPurchaseOrderId.toString(),
								Long.parseLong(AppUtils.getUserId()), phone,
								"GROUP_PURCHASE"),
						REQUEST_OTHER_PAY);
			}
		} else {
			AppUtils.showShortToast(this, "请输入正确的手机号!");
		}
	}

	// 撤销团购券
	private void confirmRevoke(Long orderId) {
		// Tapping a ticket's status calls this with that ticket's orderId; null does nothing.
		if (orderId == null) {
			return;
		}
				
		// The anytime-refund flag is checked first, so a product without it never reaches the
		// expiry check.
		if (!"Y".equals(isAnyReturn)) {
			AppUtils.showShortToast(this, "抱歉，该商家不支持随时退款");
			return;
		}
		// Blocks when isDateAfter(expDate, today as yyyy-MM-dd) is true and expired refunds are
		// not "Y"; otherwise it asks for confirmation, and OrderCancelClickListener carries the
		// orderId.
		if (AppUtils.isDateAfter(expDate,
				AppUtils.formatNow("yyyy-MM-dd"))
				&& !"Y".equals(isExpiredReturn)) {
			AppUtils.showShortToast(this, "抱歉，该商家不支持过期退款");
			return;
		} else {
			dialogHelper.showTwoButtons("确定要撤销此券吗?", "确定", "取消",
					new OrderCancelClickListener(this, orderId), null);
		}
	}

	private void receiveOrder() {
		sendRequest(QueueApplication.requestApi.confirmGroupPurchaseOrder(groupPurchaseOrderId,
				AppUtils.getUserId()), REQUEST_RECEIVE);
	}

	/**
	 * Shows the loading dialog and posts to AppConstants.AXIS_URL. ResponseCallback dismisses the
	 * dialog on both success and failure, so each request must be paired with that callback.
	 * httpUtils and dialogHelper are not declared in this class, so they come from BaseActivity.
	 */
	void sendRequest(RequestParams params, int requestId) {
		LoadingDialog.showDialog(this, true);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL, params,
				new ResponseCallback(requestId));
	}

	private void handleReceiveResult(String responseString) {
		String resultString = AppUtils.jsonStringField(responseString,
				"returnMsg");
		// An empty or "{}" returnMsg counts as failure, and the raw response is shown in the
		// toast.
		if ("".equals(resultString) || "{}".equals(resultString)) {
			AppUtils.showLongToast(this, "收货确认失败：" + responseString);
		} else {
			String flag = AppUtils.jsonStringField(resultString, "flag");
			if ("true".equals(flag)) {
				AppUtils.showLongToast(this, "确认收货成功");
				// On success the caller gets RESULT_OK and the screen closes.
				setResult(RESULT_OK);
				this.finish();

			} else {
				String errorCode = AppUtils
						.jsonStringField(resultString, "msg");
				AppUtils.showLongToast(this, "收货确认失败：" + errorCode);
			}
		}
	}

	private void handleDetailsResult(String responseString) {
		String resultString = AppUtils.jsonStringField(responseString,
				"returnMsg");
		if ("".equals(resultString) || "{}".equals(resultString)) {
			AppUtils.showShortToast(this, "暂无可查询信息");
		} else {
			// The whole returnMsg becomes detailsInfo. productAttrList is read again from the raw
			// productInfo JSON, because parseProductAttrs works on a JSON string.
			detailsInfo = AppUtils.fromJson(resultString,
					GroupOrderDetailsInfo.class);
			String productInfoJson = AppUtils.jsonStringField(resultString,
					"productInfo");
			if (!"".equals(productInfoJson) && !"{}".equals(productInfoJson)) {
				String attrList = AppUtils.jsonStringField(productInfoJson,
						"productAttrList");
				parseProductAttrs(attrList);
			}

			// updateBottomButtons must follow bindOrderInfo, which sets payFlag. The scroll view
			// appears only after a non-empty reply, so an empty one leaves the content hidden.
			bindProductInfo();
			bindOrderInfo();
			updateBottomButtons();
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	private void handleRevokeResult(String responseString) {
		String resultString = AppUtils.jsonStringField(responseString,
				"returnMsg");
		if ("".equals(resultString) || "{}".equals(resultString)) {
			AppUtils.showLongToast(this, "撤单失败：" + responseString);
		} else {
			String flag = AppUtils.jsonStringField(resultString, "flag");
			if ("true".equals(flag)) {
				// The revoked ticket is marked "E" locally and the rows redrawn, with no new
				// details request. This relies on selectedTicketIndex still pointing at the ticket
				// whose revoke was confirmed.
				if (selectedTicketIndex != null && selectedTicketIndex != -1) {
					GroupOrderDetailsInfo.GroupOrderTicketInfo ticketInfo = ticketList
							.get(selectedTicketIndex);
					if (ticketInfo != null) {
						ticketInfo.setState("E");
						showTickets();
					}
				}
				// Runs on every successful revoke, even when no ticket index was recorded.
				checkAllRevoked();
				AppUtils.showLongToast(this, "撤单成功");
			} else {
				String errorCode = AppUtils
						.jsonStringField(resultString, "msg");
				AppUtils.showLongToast(this, "撤单失败：" + errorCode);
			}
		}
	}

	/**
	 * 检查是否全部退款
	 */
	private void checkAllRevoked() {
		// Sets RESULT_OK once no ticket is still "N" (unused). For example, states E, S, E finish
		// it, while E, N do not. An empty list returns without setting a result.
		if (ticketList == null || ticketList.isEmpty()) {
			return;
		}

		boolean allDone = true;
		for (int i = 0, size = ticketList.size(); i < size; i++) {
			GroupOrderDetailsInfo.GroupOrderTicketInfo ticketInfo = ticketList.get(i);
			if ("N".equals(ticketInfo.getState())) {
				allDone = false;
				break;
			}
		}

		if (allDone) {
			// 全部退款完成
			setResult(RESULT_OK);
		}
	}

	/**
	 * Chooses the button labels from isOtherPay, payFlag and orderState, in that order of
	 * priority. For example, an unpaid order that is not a pay request shows "直接付款" and "他人代付",
	 * and a paid order in state "S" shows only "去评价". The bar is shown only when the primary label
	 * is non-empty.
	 */
	private void updateBottomButtons() {
		if (showButton) {
			otherPayButton.setVisibility(View.GONE);
			if (isOtherPay) {
				// For a pay request, only the "WP" state changes the labels here.
				if ("WP".equalsIgnoreCase(orderState)) {
					primaryButton.setText("直接付款");
					otherPayButton.setText("拒绝代付");
					otherPayButton.setVisibility(View.VISIBLE);
				}
			} else if (!"Y".equals(payFlag)) {
				primaryButton.setText("直接付款");
				otherPayButton.setText("他人代付");
				otherPayButton.setVisibility(View.VISIBLE);
			} else if ("S".equals(orderState)) {
				primaryButton.setText("去评价");
			} else if ("YPS".equals(orderState)) {
				primaryButton.setText("已收到");
			} else {
				// An empty label keeps the bottom bar hidden by the check below.
				primaryButton.setText("");
			}
			if (!"".equals(primaryButton.getText().toString())) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// All listeners set with this activity end here, including the submit button in the popup,
		// and are told apart by view id.
		switch (v.getId()) {
		case R.id.group_order_details_call:
			// contactNbr is null until the product section has been bound.
			AppUtils.dialPhone(this, contactNbr);
			break;
		case R.id.group_order_details_merchant_layout:
			if (orderInfo != null) {
				Intent intent = new Intent(this, GroupShopDetailsActivity.class);
				intent.putExtra("productId", orderInfo.getProductId());
				startActivity(intent);
			}
			break;
		case R.id.group_order_details_code:
			showQrCode((String) v.getTag());
			break;
		case R.id.group_order_details_share:
			shareTicket((String) v.getTag());
			break;
		case R.id.group_order_details_state:
			// The tag is the list index set in showTickets.
			selectedTicketIndex = (Integer) v.getTag();
			if (selectedTicketIndex != null && ticketList != null) {
				confirmRevoke(ticketList.get(selectedTicketIndex).getOrderId());
			}
			break;
		case R.id.group_shop_order_details_btn1:
			// The primary button acts on orderState from the intent, which matches the labels set
			// in updateBottomButtons.
			if ("WP".equals(orderState)) {
				// 去支付
				goPay();
			} else if ("S".equals(orderState)) {
				// 去评论
				Intent intent = new Intent(this, EstimateMainActivity.class);
				intent.putExtra("merchantId", merchantId);
				intent.putExtra("merchantName", merchantName);
				intent.putExtra("orderType", "GROUP_PURCHASE");
				startActivity(intent);
			} else if ("YPS".equals(orderState)) {
				// 去收货
				receiveOrder();
			}
			break;
		case R.id.group_shop_order_details_otherPay:
			// A pay request gets a confirm dialog whose OrderRepayClickListener handles the
			// rejection; otherwise the phone-entry popup opens.
			if (isOtherPay) {
				dialogHelper.showTwoButtons("是否残忍拒绝?", "残忍拒绝", "考虑一下",
						new OrderRepayClickListener(this), null);
			} else {
				showOtherPayWindow();
			}
			break;
		case R.id.other_pay_window_submit:
			submitOtherPay();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享验证码
	 */
	private void shareTicket(String ticket) {
		// Builds a plain-text share with the user name, merchant, product, code and expiry date,
		// and lets the user pick the target app in the chooser.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "用户"
				+ AppUtils.getCurrentUserInfo().getUserName()
				+ "向您分享了通过好吃佬团购功能购买的\"" + productInfo.getMerchantName()
				+ "\"的\"" + productInfo.getProductName() + "\"的验证码为："
				+ ticket + ",请在" + productInfo.getExpDate() + "前使用。");
		startActivity(Intent.createChooser(intent, "添翼好吃佬"));
	}

	/**
	 * The whole totalPrice is sent both as the total and as the normal-dish amount, with a zero
	 * discount; isOtherPay and the coupon flag are also passed on.
	 */
	private void goPay() {
		Intent intent = new Intent();
		intent.setClass(this, PayOfChargresActivity.class);
		intent.putExtra("order_seq", groupPurchaseOrderId.toString());
		intent.putExtra("total_pay", totalPrice);
		intent.putExtra("discountDishTotalMoney", 0.00);
		intent.putExtra("nomalDishTotalMoney", totalPrice);
		intent.putExtra("merchant_id", merchantId);
		intent.putExtra("merchant_name", merchantName);
		intent.putExtra("orderTypeFlag", "GROUP_PURCHASE");
		intent.putExtra("flag", "orderMain");
		intent.putExtra("isOtherPay", isOtherPay);
		intent.putExtra("supportCouponFlag", supportCouponFlag);
		startActivity(intent);
	}

	/**
	 * 生成二维码
	 */
	private void showQrCode(String code) {
		// A null code does nothing.
		if (code != null) {
			try {
				// The code is re-encoded through UTF-8 bytes with the platform default charset;
				// the exception cannot occur for UTF-8 but must still be caught.
				code = new String(code.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = AppUtils.createQrCode(code, BarcodeFormat.QR_CODE, 384,
					384);
			showQrDialog(bitmap);
		}
	}

	/**
	 * 创建/显示二维码Dialog
	 */
	private void showQrDialog(Bitmap qrCode) {
		if (qrDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("团购券二维码");
			qrImageView = new ImageView(this);
			qrImageView.setBackgroundResource(R.color.white);
			builder.setView(qrImageView);
			builder.setNeutralButton("确定", null);
			qrDialog = builder.create();
		}
		// The dialog opens only when createQrCode returned a bitmap.
		if (qrCode != null) {
			qrImageView.setImageBitmap(qrCode);
			qrDialog.show();
		}
	}

	private void showOtherPayWindow() {
		// The popup is inflated once; later calls just show it again, so the phone field keeps its
		// earlier text.
		if (otherPayWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View popView = layoutInflater.inflate(R.layout.other_pay_window,
					null);
			popView.findViewById(R.id.other_pay_window_submit)
					.setOnClickListener(this);
			otherPayPhoneEdit = (EditText) popView
					.findViewById(R.id.other_pay_window_phone_number_edt);
			Button cancelButton = (Button) popView
					.findViewById(R.id.other_pay_window_cancel);
			cancelButton
					.setOnClickListener(new CancelInputClickListener(this));

			otherPayWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// 获取焦点
			otherPayWindow.setFocusable(true);
			otherPayWindow.setOutsideTouchable(false);
			otherPayWindow.setBackgroundDrawable(new BitmapDrawable());
			otherPayWindow
					.setOnDismissListener(new RefreshDismissListener(this));
		}

		// Anchored to the decor view at the centre, covering the full window because of its
		// MATCH_PARENT size.
		otherPayWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * requestType selects the handler in onSuccess. It must match one of the request ids above,
	 * and an unknown id only dismisses the loading dialog.
	 */
	class ResponseCallback extends RequestCallBack<String> {
		private int requestType;

		public ResponseCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Every network failure shows the same timeout message, whatever the request was.
			AppUtils.trace(getClass(), "connect failure：" + msg);
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(GroupOrderDetailsActivity.this,
					getString(R.string.time_out));
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String content;
			switch (requestType) {
			case REQUEST_OTHER_PAY:
				AppUtils.trace(getClass(), "CONFIRM_OTHER_PAY：" + info.result);
				content = AppUtils.jsonStringField(info.result, "returnMsg");
				String toastString = "";
				// returnMsg is matched as a plain string: "true", "false", "error", "exist" and
				// "expired" each map to a toast, and anything else is shown as a system error.
				if ("true".equals(content)) {
					// 代付申请成功
					otherPayDone = true;
					toastString = "申请代付成功!";
				} else if ("false".equals(content)) {
					// 代付申请失败
					toastString = "申请代付失败!";
				} else if ("error".equals(content)) {
					// 代付手机号还未注册
					toastString = "代付人的手机号码暂时未在好吃佬注册!";
				} else if ("exist".equals(content)) {
					// 代付申请不能重复
					toastString = "已经对该用户申请过代付!";
				} else if ("expired".equals(content)) {
					// 提示订单已失效,刷新本页面
					toastString = "订单已失效,请退出刷新页面!";
				} else {
					// 系统异常
					toastString = "系统异常:" + content;
				}

				AppUtils.showShortToast(GroupOrderDetailsActivity.this,
						toastString);
				// After a successful request the popup is dismissed before finish, so it is not
				// left attached to a closing window.
				if (otherPayDone) {
					if (otherPayWindow != null && otherPayWindow.isShowing()) {
						otherPayWindow.dismiss();
					}
					finish();
				}
				break;
			case REQUEST_DETAILS:
				AppUtils.trace(getClass(), "ORDER_DETAILS：" + info.result);
				handleDetailsResult(info.result);
				break;
			case REQUEST_REVOKE:
				AppUtils.trace(getClass(), "REVOKE_ORDER：" + info.result);
				handleRevokeResult(info.result);
				break;
			case REQUEST_RECEIVE:
				AppUtils.trace(getClass(), "RECEIVE：" + info.result);
				handleReceiveResult(info.result);
				break;
			case REQUEST_REJECT_PAY:// 拒绝代付
				content = AppUtils.jsonStringField(info.result, "returnMsg");
				String string = "";
				if ("true".equals(content)) {
					// 拒绝代付成功
					string = "拒绝代付成功!";
					// A successful rejection sets the global AppConstants.initialized flag,
					// returns RESULT_OK and closes the screen.
					AppConstants.initialized = true;
					setResult(RESULT_OK);
					finish();
				} else if ("false".equals(content)) {
					// 拒绝代付失败
					string = "拒绝代付失败!";
				} else if ("expired".equals(content)) {
					// 提示订单已失效,刷新本页面
					string = "订单已失效,请退出刷新页面!";
				} else {
					string = "系统异常:"+content;
				}
				AppUtils.showShortToast(GroupOrderDetailsActivity.this, string);
				break;
			default:
				break;
			}
			// Runs after every branch, including those that called finish, so the loading dialog
			// is always dismissed.
			LoadingDialog.dismissDialog();
		}
	}

}
