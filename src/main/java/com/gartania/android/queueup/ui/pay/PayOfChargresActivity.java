/*
 * Runs the checkout screen for one order: it totals the price plus service fee, applies VIP rules,
 * coupons, gift-card balance and account balance in that order, and sends any remainder through
 * Alipay or the BestPay plugin/web page. Setup is a chain of POST calls, each started from the
 * previous one's callback: account → gift card → VIP rule → both coupon lists, and only when both
 * coupon lists have arrived are the pay options drawn. Every price lives in shared double fields,
 * which the update methods recompute in a fixed order: discounted total, gift card, account,
 * remainder. Paying first confirms the password in another screen, then asks the server for the
 * order's pay state and, depending on the answer, records a wallet result, retries payment or
 * reports success.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.CashCouponAdapter;
import com.gartania.android.queueup.adapter.OrderDetailsAdapter;
import com.gartania.android.queueup.alipay.AlipayResult;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.CashCouponInfo;
import com.gartania.android.queueup.bean.HCCardInfo;
import com.gartania.android.queueup.bean.OrderDetailsInfo;
import com.gartania.android.queueup.bean.PayGoodstInfo;
import com.gartania.android.queueup.bean.UserAccountInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.bean.VIPCardUseRule;
import com.gartania.android.queueup.ui.myinfo.ForgotPasswordActivity;
import com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivity;
import com.gartania.android.queueup.ui.myinfo.MyRoomOrderActivity;
import com.gartania.android.queueup.ui.myinfo.MyTakeoutOrderActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.Md5Hex;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.payment.launcher.PaymentLauncher;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 支付界面
 *    1、页面初始化设置三个价格，一个是订单总价（包含服务费），一个是实际支付金额，一个是代金券抵扣金额，页面记录待支付金额remainPay，初始化为订单总价Pay
 * 	  2、取到该用户的好吃卡和账户信息后就可以确定是否允许用好吃卡和账户余额进行抵扣，同时设置价格，相应的减去待支付金额
 *    3、接着是消费券的抵扣，同时设置价格，并减去待支付金额
 *    4、查询该商户对该用户发放的VIP卡信息，获取优惠价格，并对消费券冲突进行验证，回写页面
 *    5、支付时（不为0），调用钱包支付接口，远程记录价格信息，同时判断支付方式，最终成功后跳转返回
 *
 */
public class PayOfChargresActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request codes for PayCallback and onActivityResult. PayCallback's switch matches on the
	 * value alone, so any constant here that equals a value in that switch is handled by the
	 * matching case.
	 */
	private static final int REQUEST_DISCLAIMER = 10;
	private static final int REQUEST_ACCOUNT_INVOICE = 11;
	/**
	 * 支付结果查询
	 */
	private static final int REQUEST_PAY_RESULT = 12;
	/**
	 * 支付宝
	 */
	private static final String ALIPAY_TYPE = "ZFB";
	/**
	 * 翼支付
	 */
	private static final String YZF_TYPE = "YZF";
	private final static int REQUEST_USER_ACCOUNT = 1;

	/**
	 * 百分比
	 */
	private static final int CENT_RATE = 100;
	/**
	 * Two groups share these values. REQUEST_TYPE_ACCOUNT (1) is the account query and 3 is the
	 * scan/recharge code, while TYPE_HCL_COUPON below is also 3.
	 */
	private static final int REQUEST_TYPE_ACCOUNT = 1;
	private static final int REQUEST_TYPE_SCAN = 3;
	private static final int REQUEST_TYPE_FORGOT = 4;
	private static final int REQUEST_TYPE_PAY_PASSWORD = 2;
	private ListView orderList;
	private OrderDetailsAdapter orderAdapter;
	private TextView titleText;
	/**
	 * 页面最上方订单总价
	 */
	private TextView orderPriceText;
	/**
	 * 最下方的确认支付价格
	 */
	private TextView payPriceText;
	/**
	 * 支付宝选择框
	 */
	CheckBox alipayCheckBox;

	/**
	 * Amount still to be paid by wallet, in yuan. It is totalPay minus account and gift-card use,
	 * never below 0, and only updateRemainPay sets it after initData.
	 */
	double remainPay ;
	/**
	 * Payable total in yuan, including service fee, after VIP and coupon reductions once
	 * updateDiscountedTotal has run. Each initData call resets it from the intent.
	 */
	double totalPay ;
	private HttpHandler<String> httpHandler;
	private  LinearLayout walletLayout;
	/**
	 * 钱包使用选择框
	 */
	CheckBox walletCheckBox;
	private TextView discountsPriceText;
	private Button affirmPayButton;
	/**
	 * 好吃卡使用方式界面
	 */
	TextView haochikaUseText;
	/**
	 * 钱包余额显示界面和充值按钮
	 */
	private TextView balanceText;
	private TextView rechargeText;
	/**
	 * 显示账户余额使用方式界面
	 */
	TextView balanceUseText;
	/**
	 * 好吃卡余额显示界面
	 */
	private TextView amountText;
	/**
	 * 好吃卡使用选择框
	 */
	CheckBox haochikaCheckBox;
	Spinner hclCouponSpinner;
	Spinner merchantCouponSpinner;
	TextView actualPayText;
	private Intent intent;
	/**
	 * 翼支付图标
	 */
	ImageView bestPayIcon;
	/**
	 * 会员卡优惠选项
	 */
	private LinearLayout vipLayout;
	/**
	 * 会员卡使用选择框
	 */
	CheckBox vipCheckBox;
	/**
	 * 显示会员卡使用方式界面
	 */
	private TextView vipUseText;
	/**
	 * 订单总价（包含服务费）
	 */
	double orderTotal;
	/**
	 * 参加优惠活动的金额总和
	 */
	private double discountDishTotal;
	/**
	 * 参加优惠后的基数
	 */
	private double discountBase;
	/**
	 * 参加优惠后，消费券抵扣的基数
	 */
	private double discountAfterCoupon;
	/**
	 * Sum of dishes outside any promotion. No VIP rule or coupon reduces it, and it is added back
	 * in updateDiscountedTotal and in getCharge.
	 */
	private double normalDishTotal;
	/**
	 * 使用账户余额的金额
	 */
	private double accountDeduction;
	/**
	 * 使用好吃卡礼品券的金额
	 */
	double giftCardUse;
	private LinearLayout parentLayout;
	long userId;

	private UserAccountInfo userAccount;
	private double serviceFee;
	/**
	 * Callback request types. TYPE_YZF_ORDER is used for the gift-card query, TYPE_PAY_CALLBACK
	 * for the VIP-rule query and TYPE_ZFB_ORDER for the no-cash order submit. They share value
	 * space with the REQUEST_ constants above.
	 */
	private final int TYPE_ACCOUNT = 1;
	private final int TYPE_MERCHANT_COUPON = 2;
	private final int TYPE_HCL_COUPON = 3;
	/**
	 * 支付宝支付订单号获取
	 */
	private final int TYPE_ALIPAY_ORDER = 5;
	private final int TYPE_YZF_ORDER = 6;
	private final int TYPE_ZFB_ORDER = 7;
	/**
	 * 支付金额记录同步
	 */
	private final int TYPE_PAY_RECORD = 8;
	private final int TYPE_PAY_CALLBACK =9;
	/**
	 * Gift-card balance from the TYPE_YZF_ORDER response. It is null until that arrives, and
	 * updateGiftCardUse does nothing while it is null.
	 */
	private HCCardInfo haochikaCardInfo;
	private final int TYPE_ORDER_DETAIL = 2;
	private final int TYPE_CHARGE_PAY = 3;
	private final int TYPE_INVOICE = 3;

	VIPCardUseRule vipUseRule;
	private final String CASH_COUPON_TYPE = "CASH_COUPON";
	private final String MERCHANT_CASH_COUPON_TYPE = "MERCHANT_CASH_COUPON";
	private List<OrderDetailsInfo> orderDetailList = new ArrayList<OrderDetailsInfo>();
	private long merchantId;
	private String merchantName;
	List<CashCouponInfo> merchantCouponItems = new ArrayList<CashCouponInfo>();
	List<CashCouponInfo> hclCouponItems = new ArrayList<CashCouponInfo>();

	/**
	 * Face values of the selected coupons, in yuan. initWallet sets them from the first filtered
	 * item, updateDiscountedTotal and buildOrderInfo subtract them, and 0 means none.
	 */
	double merchantCouponAmount;
	double hclCouponAmount;
	/**
	 * 选中的好吃卡消费券位置
	 */
	int hclCouponIndex;
	/**
	 * 选中的商家消费券位置
	 */
	int merchantCouponIndex;
	/**
	 * True while the BestPay plugin or web page is in progress. onActivityResult uses it to treat
	 * an otherwise unmatched result as the payment's return, and startAlipay clears it.
	 */
	private boolean alipayStarted=false;
	private CashCouponAdapter hclCouponAdapter;
	private String tradeKey;
	private CashCouponAdapter merchantCouponAdapter;

	/**
	 * Order fee in cents as text, returned by the BestPay order call. recordBestPayResult reports
	 * it back as the amount.
	 */
	private String orderFee;
	/**
	 * Amount the server should charge, in cents, read back from buildOrderInfo's getCharge field
	 * in pay(). Both record methods send it.
	 */
	private double chargeAmount = 0.00;
	private OrderDetailsInfo orderDetails;
	/**
	 * 商家享有好吃卡折扣的条件（符合消费券支付条件）
	 */
	private String supportCouponFlag;
	private String orderTypeName = "";
	private boolean payedFlag = false;
	/**
	 * JSON strings, one per deduction source, rebuilt on every buildOrderInfo call.
	 */
	public  List<String> feeDetailList;
	Map<String, String> payResult;
	String orderSeq;
	/**
	 * Set when the server reports the order unpaid after the password was confirmed.
	 * refundIfNeeded then queries the pay order.
	 */
	private boolean needRefund = false;
	private double serviceRate;
	int orderTypeCode;
	/**
	 * Selects the BestPay path instead of Alipay in pay(). It is only read in this file.
	 */
	boolean payByPlugin = false;
	private ArrayList<PayGoodstInfo> dishList;
	/**
	 * Per-dish charge list built by calculateDishDiscount and sent as dishesChargeArray.
	 */
	private JSONArray dishesArray;
	/**
	 * Set after the password screen succeeds, so the next REQUEST_PAY_RESULT response decides
	 * between instant success and a call to pay() rather than recording a wallet result.
	 */
	private boolean invoiceConfirmed = false;
	/**
	 * 是否从预点单刷新过来的标志
	 */
	private boolean refreshFlag = false;
	private String seatType;
	/**
	 * Reason text sent with the order. buildOrderInfo recomputes it before each request that uses
	 * it.
	 */
	private String discountReason = "";
	/**
	 * VIP rule description built in initVipRule, ending with a comma that buildOrderInfo strips.
	 */
	private String vipRuleReason = "";
	private String invoiceTopText;
	/**
	 * 是否从其他人添加菜单进来支付的标记
	 */
	private boolean otherPay = false;
	private String flag;
	/**
	 * Counts coupon-list responses. Pay options are shown only when it equals exactly 2, and it is
	 * never reset.
	 */
	private int loadCount = 0;
	String orderTypeFlag;
	/**
	 * 支付宝支付结果处理
	 */
	Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is a semicolon-separated key/value result string. payResult keeps it for
			// recordAlipayResult.
			payResult = AppUtils.parseSemicolonMap(msg.obj.toString());
			// With this status the signature is checked locally: a valid one records the result
			// directly, an invalid one falls back to asking the server for the order state.
			if ("9000".equals(payResult.get("resultStatus"))) {
				AlipayResult alipayResult = new AlipayResult(msg.obj.toString());
				alipayResult.parse();
				if (alipayResult.isSignValid()) {
					recordAlipayResult();
				} else {
					RequestParams params = QueueApplication.requestApi.changeOrderPayType(orderSeq, userId, orderTypeFlag);
					sendRequest(params, REQUEST_PAY_RESULT);
				}
			} else if ("6001".equals(payResult.get("resultStatus"))) {
				LoadingDialog.dismissDialog();
			} else {
				// Any other status lets the server decide via REQUEST_PAY_RESULT, the same path
				// the password flow uses.
				RequestParams params = QueueApplication.requestApi.changeOrderPayType(orderSeq, userId, orderTypeFlag);
				sendRequest(params, REQUEST_PAY_RESULT);
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initData writes to the views, and initData must run
		// before initListeners because initListeners checks orderTypeCode.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_of_charges);
		initView();
		initData();
		initListeners();
		UserInfo user = AppUtils.getCurrentUserInfo();
		// Without a logged-in user id nothing can be queried, so the screen closes. Otherwise the
		// account query starts the whole setup chain.
		if (user != null && user.getUserId() != null) {
			userId = AppUtils.getCurrentUserInfo().getUserId();
			RequestParams params=QueueApplication.requestApi.queryAccount(userId+"");
			sendRequest(params,REQUEST_TYPE_ACCOUNT);
			RequestParams requestDisclaimerParams=QueueApplication.requestApi.queryParamConfig("DISCLAIMER");
			sendRequest(requestDisclaimerParams,REQUEST_DISCLAIMER);
		}else{
			finish();
			AppUtils.showShortToast(this, getString(R.string.no_userid));
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes initData read the new extras, since initData calls getIntent().
		setIntent(intent);
		refreshFlag = intent.getBooleanExtra("isRefresh",false);
		// On a refresh the totals are rebuilt from the new intent, and gift card, account and
		// remainder are then recomputed in the same order showPayOptions uses.
		if(refreshFlag){
		initData();
		if(haochikaCheckBox.isChecked()){
			updateGiftCardUse();
		}
		updateAccountDeduction();
		updateRemainPay();
			refreshFlag = false;
		}
	}
	/**
	 * 获取intent
	 */
	private void initData() {
		// Reads the order from the intent and resets the prices. Because the intent total plus
		// service fee replaces totalPay here, earlier VIP or coupon reductions are not in it until
		// updateDiscountedTotal runs again.
		intent = getIntent();
		merchantId = intent.getLongExtra("merchant_id",0);
		totalPay = intent.getDoubleExtra("total_pay", 0);
		orderSeq=intent.getStringExtra("order_seq");
		merchantName=intent.getStringExtra("merchant_name");
		orderTypeFlag = intent.getStringExtra("orderTypeFlag");
		seatType = intent.getStringExtra("seat_type");
		flag = intent.getStringExtra("flag");
		otherPay = intent.getBooleanExtra("isOtherPay",false);
		serviceRate = intent.getDoubleExtra("serviceRate",0);
		supportCouponFlag = intent.getStringExtra("supportCouponFlag");
		discountDishTotal = intent.getDoubleExtra("discountDishTotalMoney",0);
		// discountBase starts equal to the promotion dish total and shrinks only when a VIP rule
		// applies.
		discountBase = discountDishTotal;
		normalDishTotal = intent.getDoubleExtra("nomalDishTotalMoney",0);
		//获取使用消费券的菜品信息
		dishList = (ArrayList<PayGoodstInfo>) intent.getSerializableExtra("dishList");
		// Gift-card payment is offered only when the merchant flag is "Y", and updateGiftCardUse
		// checks the same flag.
		if(!"Y".equals(supportCouponFlag)){
			haochikaCheckBox.setVisibility(View.GONE);
		}
		//按服务费率计算服务费
		serviceFee = AppUtils.roundTo2(AppUtils.multiply2(totalPay,AppUtils.divideDefault(serviceRate,100)));
		 orderDetails= new OrderDetailsInfo();
		 orderDetails.setOrderNum("订单号："+orderSeq);
		 // The money shown in the order row is totalPay × 100, taken before the service fee is
		 // added.
		 orderDetails.setMoney(Double.toString((AppUtils.multiply2(totalPay, 100.0))));
		// Maps the order type flag to a display name and a code: TAKEAWAY→1, ROOM→3,
		// GROUP_PURCHASE→4, anything else→2. Code 4 disables the coupon, wallet and VIP sections.
		if("TAKEAWAY".equals(orderTypeFlag)){
			orderTypeName = "外卖套餐";
			orderTypeCode = 1;
		}else if("ROOM".equals(orderTypeFlag)){
			orderTypeName = "酒店客房";
			orderTypeCode = 3;
		}else if("GROUP_PURCHASE".equals(orderTypeFlag)){
			orderTypeName = "团购订单";
			orderTypeCode = 4;
		}
		else{
			orderTypeName = "普通就餐";
			orderTypeCode = 2;
		}
		orderDetails.setOrderContent("订单类型："+orderTypeName);
		orderDetails.setMerchantName("商家名称："+merchantName);
		// From here on, totalPay includes the service fee and remainPay starts equal to it.
		totalPay = AppUtils.add2(totalPay, serviceFee);
		remainPay = totalPay;
		orderDetailList.clear();
		orderDetailList.add(orderDetails);
		orderAdapter = new OrderDetailsAdapter(this, orderDetailList);
		orderList.setAdapter(orderAdapter);
		orderTotal = AppUtils.roundTo2(totalPay);
		titleText.setText("费用支付");
		if (serviceFee>0) {
			orderPriceText.setText("订单总价：" + AppUtils.formatPrice(orderTotal) + "元\n" + "(总价包括服务费：" + AppUtils.formatPrice(serviceFee) +getString(R.string.yuan)+ ")");
		}else {
			orderPriceText.setText("订单总价：" + AppUtils.formatPrice(orderTotal) + "元");
		}
		// On first creation giftCardUse is still 0, so this shows 0 until the card is loaded.
		haochikaUseText.setText("本次使用" + AppUtils.formatPrice(giftCardUse) + "元");
	}
	/**
	 * 初始化界面
	 */
	protected void initView() {
		alipayCheckBox = (CheckBox) findViewById(R.id.payment_of_charges_alipay_checkbox);
		bestPayIcon = (ImageView)findViewById(R.id.payment_of_charges_bestpay_iv);
		amountText = (TextView) findViewById(R.id.payment_of_charges_amount_text);
		affirmPayButton = (Button) findViewById(R.id.payment_of_chargres_affirm_pay);
		orderList = (ListView) findViewById(R.id.payment_of_charges_order_list);
		titleText = (TextView) findViewById(R.id.header_title_show);
		orderPriceText = (TextView) findViewById(R.id.payment_of_chargres_order_prices);
		payPriceText = (TextView) findViewById(R.id.payment_of_chargres_order_pay_prices);
		rechargeText = (TextView) findViewById(R.id.payment_of_charges_pay);
		balanceText = (TextView) findViewById(R.id.payment_of_charges_balance_text);
		balanceUseText = (TextView) findViewById(R.id.payment_of_charges_balance_use_text);
		discountsPriceText = (TextView) findViewById(R.id.payment_of_chargres_order_discounts_prices);
		merchantCouponSpinner = (Spinner) findViewById(R.id.payment_of_charges_coupon_of_merchant);
		hclCouponSpinner = (Spinner) findViewById(R.id.payment_of_charges_coupon_of_hcl);
		haochikaUseText = (TextView) findViewById(R.id.payment_of_charges_haochika_use_text);
		haochikaCheckBox = (CheckBox) findViewById(R.id.payment_of_charges_haochika_checkbox);
		walletLayout = (LinearLayout) findViewById(R.id.payment_of_charges_privilege_wallet);
		walletCheckBox = (CheckBox) findViewById(R.id.payment_of_charges_privilege_wallet_checkbox);
		parentLayout = (LinearLayout) findViewById(R.id.pay_charge_parent_ll);
		actualPayText = (TextView) findViewById(R.id.payment_of_chargres_actual_pay);
		vipLayout = (LinearLayout) findViewById(R.id.payment_of_charges_vip);
		vipCheckBox = (CheckBox) findViewById(R.id.payment_of_charges_vip_checkbox);
		vipUseText = (TextView) findViewById(R.id.payment_of_charges_vip_use_text);

		// Only the pay button and the recharge text get this click handler.
		affirmPayButton.setOnClickListener(this);
		
		rechargeText.setOnClickListener(this);
		//好吃卡消费券的下拉菜单适配器
		hclCouponAdapter = new CashCouponAdapter(hclCouponItems, this);
		hclCouponSpinner.setAdapter(hclCouponAdapter);
		
		merchantCouponAdapter = new CashCouponAdapter(merchantCouponItems, this);
		merchantCouponSpinner.setAdapter(merchantCouponAdapter);
	}
	private void initListeners() {
		orderList.setOnItemClickListener(new OrderItemClickListener(this));

		// Group-purchase orders (code 4) get no coupon selection listeners.
		if(orderTypeCode!=4){
		//好吃卡优惠券下拉框
		hclCouponSpinner.setOnItemSelectedListener(new FirstCouponSelectListener(this));
		//商家优惠券下拉框
		merchantCouponSpinner.setOnItemSelectedListener(new SecondCouponSelectListener(this));
		}
		// Checking the gift card recomputes its use. Unchecking zeroes it, and in both cases the
		// account deduction and remainder follow, since both depend on giftCardUse.
		haochikaCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					updateGiftCardUse();
				}else{
					giftCardUse = 0;
					haochikaUseText.setText("");
				}
				updateAccountDeduction();
				updateRemainPay();
			}
		});
		walletCheckBox.setOnCheckedChangeListener(new MemberCardCheckedListener(this));
		vipCheckBox.setOnCheckedChangeListener(new CouponCheckedListener(this));
		alipayCheckBox.setOnCheckedChangeListener(new PayCheckedListener(this));
		bestPayIcon.setOnClickListener(new PayCheckClickListener(this));
	}

	final void updateRemainPay(){
		// For example totalPay 106, account 50 and gift card 30 leave a remainder of 26.00.
		remainPay = AppUtils.subtract2(AppUtils.subtract2(totalPay, accountDeduction), giftCardUse);
		// Negative results are clamped to 0, so a 0 remainder means pay() takes payWithoutCharge.
		remainPay = remainPay>0?remainPay:0;
		remainPay = AppUtils.roundTo2(remainPay);
		updatePriceTexts();
	}
	/**
	 * 设置使用界面
	 * @param account
	 */
	protected void showPayOptions(UserAccountInfo account) {
		// Runs once both coupon lists have loaded. It shows the balances and then recomputes every
		// price.
		if (haochikaCardInfo!=null) {
			amountText.setText(getString(R.string.my_haochicard_money)+haochikaCardInfo.getAmount()+"元");
		}
		if (account!=null) {
			balanceText.setText(getString(R.string.my_account) + AppUtils.roundTo2(account.getAmount())+"元");
		}

		// Group purchases skip VIP and coupons and use only gift card and account balance against
		// the full total.
		if(orderTypeCode==4){
			walletLayout.setVisibility(View.GONE);
			vipLayout.setVisibility(View.GONE);
			if(haochikaCheckBox.isChecked()){
				updateGiftCardUse();
			}
			updateAccountDeduction();
			updateRemainPay();
		}else{
			// The order matters: the VIP rule can uncheck the wallet box, initWallet sets the
			// first coupon amounts, updateDiscountedTotal subtracts them into totalPay, and gift
			// card, account and remainder then use that totalPay.
			initVipRule();
			initWallet();
			updateDiscountedTotal();
			if(haochikaCheckBox.isChecked()){
				updateGiftCardUse();
			}
			updateAccountDeduction();
			updateRemainPay();
		}


	}

	private void initWallet() {
		// The coupon section is hidden when nothing is left to discount or when both coupon lists
		// are empty.
		if(discountBase<=0){
			walletLayout.setVisibility(View.GONE);
		}else {
			if((merchantCouponItems == null || merchantCouponItems.isEmpty()) && (hclCouponItems == null || hclCouponItems.isEmpty())){
			walletLayout.setVisibility(View.GONE);
			}else{
			// Coupons are preselected only when the VIP rule allows them together with coupons.
			// With no VIP rule canUseWithCoupon is false, so the box is unchecked and the coupon
			// amounts are left unchanged.
			if(!canUseWithCoupon()){
				walletCheckBox.setChecked(false);
				return;
			}
			walletCheckBox.setChecked(true);
			if(hclCouponItems!=null && hclCouponItems.size() > 0){
				filterHclCoupons();
				// The first item after filtering is taken as the chosen coupon amount. The index
				// fields are left as they were.
				hclCouponAmount = hclCouponItems.get(0).getAmount();
				hclCouponSpinner.setVisibility(View.VISIBLE);
			}else{
				hclCouponSpinner.setVisibility(View.GONE);
			}
			if(merchantCouponItems!=null && merchantCouponItems.size() > 0){
				filterMerchantCoupons();
				merchantCouponAmount=merchantCouponItems.get(0).getAmount();
				merchantCouponSpinner.setVisibility(View.VISIBLE);
			}else{
				merchantCouponSpinner.setVisibility(View.GONE);
			}
			}}
	}

	private void initVipRule() {
			// Builds the VIP rule text only for a rule with an id. A requirement of 0 reads "all
			// promotion goods", and a positive requirement reads as a threshold in yuan.
			if(vipUseRule != null && vipUseRule.getUseRuleId() != null){
				vipLayout.setVisibility(View.VISIBLE);
				String temp = "";
				if(vipUseRule.getUseRequirement()!=null && vipUseRule.getUseRequirement()>0){
					temp = "参加活动商品总额满" + vipUseRule.getUseRequirement() + "元可";
				}else if(vipUseRule.getUseRequirement() != null && vipUseRule.getUseRequirement()==0){
					temp = "参加活动商品均可";
				}
				long ruleValue = vipUseRule.getRuleValue();
                if("DISCOUNT".equals(vipUseRule.getRuleType())){
					// For DISCOUNT, ruleValue / 10 gives the displayed figure, e.g. 85 → 8.5.
					// Dividing by 10 or 100 always gives a terminating decimal, so divide without
					// a scale does not throw.
					BigDecimal discountValue = new BigDecimal(ruleValue).divide(new BigDecimal(CENT_RATE/10));
                    temp += "打"+ discountValue +"折,";
				}else if("REDUCTION".equals(vipUseRule.getRuleType())){
					// For REDUCTION, ruleValue is in cents, so 500 shows as 5 yuan.
					BigDecimal reductionValue = new BigDecimal(ruleValue).divide(new BigDecimal(CENT_RATE));
                    temp +="减免"+ reductionValue +"元,";
				}
				// Saved before the coupon compatibility text is appended, so only the discount
				// clause goes into discountReason.
				vipRuleReason = temp;
                if(canUseWithCoupon()){
                    temp +="可与消费券同时使用";
                }else{
					temp +="不可与消费券同时使用";
					// A rule that forbids coupons forces the wallet box off.
					walletCheckBox.setChecked(false);
				}
				vipUseText.setText(temp);
			}
	}

	/**
	 * 显示账户余额使用方式界面
	 */
	final void updateAccountDeduction(){
		// The account covers whatever the gift card leaves, capped at the balance. For example a
		// total of 106 with gift card 30 leaves 76, so a balance of 50 gives 50 and a balance of
		// 200 gives 76.
		if(userAccount != null && userAccount.getAmount()>0){
			double temp = AppUtils.subtract2(totalPay, giftCardUse);
			if(temp>0){
				if(AppUtils.subtract2(userAccount.getAmount(), temp) < 0){
					accountDeduction = userAccount.getAmount();
				}else{
					accountDeduction = temp;
				}
			}else{
				accountDeduction = 0;
			}
		}else{
			accountDeduction = 0;
		}
		balanceUseText.setText("本次使用"+AppUtils.formatPrice(AppUtils.roundTo2(accountDeduction))+"元");
	}
	final void updateGiftCardUse() {
		// Gift-card use is min(card balance, totalPay), rounded. For example card 150 against
		// total 106 uses 106, and card 30 uses 30. If the card is missing, empty or not allowed,
		// giftCardUse keeps its previous value.
		if(haochikaCardInfo!=null&& haochikaCardInfo.getAmount()>0&& "Y".equals(supportCouponFlag)){
			if(totalPay>0){
				if(AppUtils.subtract2(haochikaCardInfo.getAmount(), totalPay) > 0){
					giftCardUse = totalPay;
				}else{
					giftCardUse = haochikaCardInfo.getAmount();
				}
				giftCardUse = AppUtils.roundTo2(giftCardUse);
			}else{
				giftCardUse = 0;
			}
			haochikaUseText.setText("本次使用"+giftCardUse+"元");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the pay and recharge views register this listener in initView.
		switch (v.getId()) {
		case R.id.payment_of_chargres_affirm_pay:
			confirmPay();
			break;
		case R.id.payment_of_charges_coupon_of_merchant:
			requestCashCoupons(MERCHANT_CASH_COUPON_TYPE, TYPE_MERCHANT_COUPON);
			break;
		case R.id.payment_of_charges_coupon_of_hcl:
			requestCashCoupons(CASH_COUPON_TYPE, TYPE_HCL_COUPON);
			break;
		case R.id.payment_of_charges_pay:
			Intent intent = new Intent(PayOfChargresActivity.this,
					ScanRechargeActivity.class);
			startActivityForResult(intent, REQUEST_TYPE_SCAN);
			break;
		default:
			break;
		}
	}
	private void confirmPay() {
		// 在线确认支付
		if (AppUtils.getCurrentUserInfo()!=null && AppUtils.getCurrentUserInfo().getPwdFlag()!=null && !"N".equals(AppUtils.getCurrentUserInfo().getPwdFlag()) && !"".equals(AppUtils.getCurrentUserInfo().getPwdFlag())) {
			if(userAccount!=null){
				Intent intent = new Intent(PayOfChargresActivity.this,
						PayPassWordActivity.class);
				intent.putExtra("accountId", userAccount.getAccountId());
				intent.putExtra("remainPay", remainPay);
				// An invoice is offered only when some cash remains to be paid.
				if(remainPay>0){
					intent.putExtra("canGiveInvoice", true);
				}
				else{
					intent.putExtra("canGiveInvoice", false);
				}
				startActivityForResult(intent, REQUEST_TYPE_PAY_PASSWORD);
			}
		}else{
			// The password-setup screen returns under REQUEST_TYPE_SCAN. onActivityResult opens
			// the password screen when that result has no data.
			Intent intent = new Intent(PayOfChargresActivity.this,
					ForgotPasswordActivity.class);
			intent.putExtra("flag",3);
			intent.putExtra("isPay",true);
			startActivityForResult(intent, REQUEST_TYPE_SCAN);
		}
	}
	private void pay() {
		// Builds the order JSON, then picks the channel. Any remainder goes to BestPay or Alipay,
		// and a remainder of 0 is submitted as fully covered by deductions.
		String orderInfo = buildOrderInfo();//获取验证所有的消息回传参数
		if (orderInfo == null) {
			AppUtils.showShortToast(PayOfChargresActivity.this, "未知异常：pay");
		} else{
            if(remainPay>0){
				// getCharge is in cents and is kept for the later record call.
				chargeAmount = Double.parseDouble(AppUtils.jsonStringField(orderInfo,"getCharge"));
				if(payByPlugin){
					requestBestPayOrder(orderInfo,remainPay,chargeAmount);//翼支付支付
				}else {
					requestAlipayOrder(orderInfo, remainPay + "",chargeAmount);//支付宝支付
				}
			}else {
				payWithoutCharge(orderInfo);//其他支付
			}
		}
	}

	/**
	 * 功能描述：组装支付订单信息
	 *
	 * @return 包含orderId,orderFeeDetail,discountReason,getCharge,orderType的JSON串，出错时为null
	 */
	private String buildOrderInfo(){

		// Local sum of applied coupon amounts. It shadows the orderTotal field and is subtracted
		// in getCharge.
		double orderTotal = 0;
		if(feeDetailList == null){
			feeDetailList = new ArrayList<String>();
		}
		// Called for its side effect of rebuilding dishesArray with the current VIP state.
		calculateDishDiscount();
		feeDetailList.clear();
		double chargeTotal = totalPay;
		try {
				// The merchant coupon counts only if something remains after the gift-card coupon
				// (discountAfterCoupon > 0), and the gift-card coupon only if the discounted base
				// is positive.
				if(merchantCouponAmount > 0 && merchantCouponItems!=null && !merchantCouponItems.isEmpty() && discountAfterCoupon > 0){
				chargeTotal = AppUtils.subtract2(chargeTotal, merchantCouponAmount);
				JSONObject chargeJson = new JSONObject();
				CashCouponInfo itemInst = merchantCouponItems.get(merchantCouponIndex);
				chargeJson.put("charge", merchantCouponAmount*100);
				chargeJson.put("itemType",itemInst.getItemType());
				chargeJson.put("itemInstId",itemInst.getItemInstId());
				chargeJson.put("itemId",itemInst.getItemId());
				feeDetailList.add(chargeJson.toString());
				orderTotal += merchantCouponAmount;
			}

			if(hclCouponAmount > 0 && hclCouponItems!=null && !hclCouponItems.isEmpty() && discountBase > 0){
				chargeTotal = AppUtils.subtract2(chargeTotal, hclCouponAmount);
				JSONObject chargeJson = new JSONObject();
				CashCouponInfo itemInst = hclCouponItems.get(hclCouponIndex);
				chargeJson.put("charge", hclCouponAmount*100);
				chargeJson.put("itemType",itemInst.getItemType());
				chargeJson.put("itemInstId",itemInst.getItemInstId());
				chargeJson.put("itemId",itemInst.getItemId());
				feeDetailList.add(chargeJson.toString());
				orderTotal += hclCouponAmount;
			}
			// Gift-card and account entries carry their amounts in cents but are not added to the
			// local coupon sum, so getCharge still includes them.
			if(giftCardUse > 0&&haochikaCardInfo!=null){
				JSONObject chargeJson = new JSONObject();
				chargeJson.put("charge", giftCardUse*100);
				chargeJson.put("itemType",haochikaCardInfo.getItemType());
				chargeJson.put("itemInstId",haochikaCardInfo.getItemInstId());
				chargeJson.put("itemId",haochikaCardInfo.getItemId());
				feeDetailList.add(chargeJson.toString());
			}

			if(accountDeduction > 0 && userAccount!=null){
				JSONObject chargeJson = new JSONObject();
				chargeJson.put("charge", accountDeduction*100);
				chargeJson.put("itemType",userAccount.getItemType());
				chargeJson.put("itemInstId",userAccount.getItemInstId());
				chargeJson.put("itemId",userAccount.getItemId());
				feeDetailList.add(chargeJson.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject orderInfo = null;
		try {
			// List.toString joins the JSON object strings as "[a, b]", which parses as a JSON
			// array, and an empty list gives [].
			JSONArray  jsonArray = new JSONArray(feeDetailList.toString());
			orderInfo =new JSONObject();
			orderInfo.put("orderId",orderSeq);
			orderInfo.put("orderFeeDetail",jsonArray);
			// A checked VIP box sends the card id and a reason. With no rule text the reason falls
			// back to the rule id form.
			if(vipUseRule!=null && vipCheckBox.isChecked()){
				orderInfo.put("vipCardId",vipUseRule.getVipCardId());
				if("".equals(vipRuleReason)){
					discountReason = "vipCard" + "+" + "ruleId:" + vipUseRule.getUseRuleId();
				}else{
					discountReason = "会员卡" + vipRuleReason;
				}
			}else {
				discountReason = "";
			}
			// Strips the trailing comma that initVipRule appends to each rule clause.
			orderInfo.put("discountReason",discountReason.endsWith(",")?discountReason.substring(0, discountReason.length()-1):discountReason);
			// getCharge = (discountBase + normalDishTotal + serviceFee − coupons) × 100. For
			// example (68 + 20 + 6 − 15) × 100 = 7900.
			orderInfo.put("getCharge", AppUtils.multiply2(AppUtils.subtract2(AppUtils.add2(AppUtils.add2(discountBase,normalDishTotal),serviceFee),orderTotal),100));
			// dishesArray is non-null here whenever calculateDishDiscount ran, since it always
			// creates a new array.
			if(dishesArray != null){
				orderInfo.put("dishesChargeArray",dishesArray);
				AppUtils.trace(getClass(),"--->"+dishesArray.toString());
			}
			orderInfo.put("orderType",orderTypeFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			orderInfo = null;
		}
		return orderInfo!=null?orderInfo.toString():null;
	}

	/**
	 * 翼支付确认支付支付
	 * @param orderInfo
	 */
	private void requestBestPayOrder(String orderInfo,double charge,double totalCharge) {
		// Nothing is sent without an account, so the loading dialog state depends on an earlier
		// request.
		if(userAccount != null){
			String ait = "WAP";
			// "ANDROID" is sent when the payment plugin package is installed, otherwise "WAP",
			// matching the branch in startBestPay.
			if(AppUtils.isPackageInstalled(this,"com.chinatelecom.bestpayplugin")){
				ait = "ANDROID";
			}
			// The amount and service fee go out in cents, and the response is handled by
			// startBestPay under REQUEST_ACCOUNT_INVOICE.
			RequestParams remotePaymentParams = QueueApplication.requestApi.payByBestpay(userAccount.getAccountId(),AppUtils.multiply2(charge, 100.0),orderInfo,totalCharge,discountReason,invoiceTopText,ait,AppUtils.multiply2(serviceFee,100),orderTypeFlag);
			sendRequest(remotePaymentParams, REQUEST_ACCOUNT_INVOICE);
		}
	}

	private void requestAlipayOrder(String orderInfo,String charge,double totalCharge) {
		if(userAccount != null){
			// Here the remainder is passed as yuan text, not × 100. The service fee is in cents,
			// and a successful response yields a sign string for startAlipay.
			RequestParams params = QueueApplication.requestApi.payByAlipay(userAccount.getAccountId(),charge,orderInfo,totalCharge,discountReason,invoiceTopText,AppUtils.multiply2(serviceFee,100),orderTypeFlag);
			sendRequest(params, TYPE_ALIPAY_ORDER);
		}
	}

	/**
	 * 其他支付方式
	 * @param otherInfo
	 */

	private void payWithoutCharge(String otherInfo) {
		//无需再支付现金的情况
		if(userAccount != null){
			// Used when deductions cover everything. A returnMsg of "true" under TYPE_ZFB_ORDER
			// means success.
			RequestParams params = QueueApplication.requestApi.submitPayOrder(userAccount.getAccountId(),otherInfo,invoiceTopText,AppUtils.multiply2(serviceFee,100),orderTypeFlag);
			sendRequest(params, TYPE_ZFB_ORDER);
		}
	}

	/**
	 * 获取好吃卡信息
	 */
	private void requestHcCardInfo() {
		if(userAccount!=null){
			// The gift-card query is tagged TYPE_YZF_ORDER, and its handler continues to the
			// VIP-rule query.
			RequestParams params=QueueApplication.requestApi.queryAccountInfo(userAccount.getAccountId());
			sendRequest(params,TYPE_YZF_ORDER);
		}

	}
	/**
	 * 支付宝支付
	 * @param sign
	 */
	public void startAlipay(String sign){
		AppUtils.trace(getClass(), "alipay");
		// Clearing alipayStarted keeps onActivityResult's plugin branches from firing for an
		// Alipay payment.
		alipayStarted = false;
		new AliPayThread(this,sign).start();
	}

	private void requestVipCardRule() {
		// The scope is "WM" for takeaway, else the seat type when present, else "ALL".
		String orderType = "ALL";
		if("TAKEAWAY".equals(orderTypeFlag)){
			orderType = "WM";
		}else if(seatType!=null&&!"".equals(seatType)){
			orderType = seatType;
		}
		// The promotion total is sent in cents and truncated to long. For example 80.5 gives 8050.
		RequestParams params = QueueApplication.requestApi.queryAvailableVipCards(userId, merchantId,Long.valueOf((long)AppUtils.multiply2(discountDishTotal, 100)),orderType);
		sendRequest(params,TYPE_PAY_CALLBACK);
	}
	/**
	 * 查找代金卷
	 */
	private void requestCashCoupons(String couponType, int requestType) {
		if(userAccount!=null){
			// totalPay is sent as text at its current value, so the server sees the total at
			// request time.
			RequestParams params = QueueApplication.requestApi.queryPayDiscount(userAccount.getAccountId(),merchantId+"",couponType,totalPay+"",orderTypeFlag);
			sendRequest(params,requestType);
		}
	}
	/**
	 * 通用请求方法
	 */
	private void sendRequest(RequestParams params, int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		// One shared loading dialog covers chained requests. It is shown once and dismissed by
		// whichever handler ends the chain.
		if (!LoadingDialog.isDialogShowing()) {
			LoadingDialog.showDialog(this, true);
		}
		PayCallback pc = new PayCallback(requestType);
		// httpHandler holds only the most recent request.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, pc);
	}

	private void onPaySuccess() {
		AppUtils.showShortToast(PayOfChargresActivity.this,getString(R.string.pay_success));
		// Returning to the order main screen sets a global flag before this screen finishes.
		if("orderMain".equals(flag)){
			AppConstants.initialized = true;
		}
		// Read by backToOrder, which reports isPayed to the caller.
		payedFlag=true;
		Intent intent = new Intent(PayOfChargresActivity.this, PaySuccessActivity.class);
		intent.putExtra("orderDetailsInfo", orderDetails);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("orderSeq", orderSeq);
		intent.putExtra("orderType", orderTypeFlag);
		intent.putExtra("orderTypeFlag", orderTypeCode);
		intent.putExtra("isOtherPay", otherPay);
		startActivity(intent);
		finish();
	}

	class PayCallback extends RequestCallBack<String>{
		final PayOfChargresActivity payActivity = PayOfChargresActivity.this;

		private int requestType;
		
		public PayCallback(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			AppUtils.trace(getClass(), "onFailure");
			// The failure message depends on the cause: a connect or socket timeout, an unknown
			// host, or anything else with the raw message.
			Throwable cause = error.getCause();
			if ((cause instanceof ConnectTimeoutException) || 
					(cause instanceof SocketTimeoutException)) {
				AppUtils.showShortToast(PayOfChargresActivity.this, 
						getString(R.string.time_out));
			}else if(cause instanceof UnknownHostException){
				AppUtils.showShortToast(PayOfChargresActivity.this, 
						getString(R.string.connection_server_fail));
			}else {
				AppUtils.showShortToast(PayOfChargresActivity.this, "未知异常:"+msg);
			}
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			AppUtils.trace(getClass(), "success ,requestType=" + requestType);
			// Responses arriving after finish() are ignored.
			if (!isFinishing()) {
				switch (requestType) {
					case REQUEST_TYPE_ACCOUNT:
						userAccount = parseUserAccount(arg0.result);//获取账户信息
						// A missing or empty account id aborts the chain and leaves the screen. A
						// valid one reveals the layout and requests the gift card.
						if(userAccount != null && userAccount.getAccountId() != null && !"".equals(userAccount.getAccountId())){
							parentLayout.setVisibility(View.VISIBLE);
							requestHcCardInfo();//获取好吃卡信息
						}else{
							LoadingDialog.dismissDialog();
							AppUtils.showShortToast(PayOfChargresActivity.this, "获取好吃佬账户信息失败!");
							backToOrder();
						}
						break;
					case TYPE_PAY_RECORD:
						// The server's text decides: "true" means success, "false" means a generic
						// failure, and any other text is shown as is.
						LoadingDialog.dismissDialog();
						String msg = AppUtils.jsonStringField(arg0.result, "returnMsg");
						if ("true".equals(msg)) { // 支付成功
							onPaySuccess();
						}else if ("false".equals(msg)){
							AppUtils.showShortToast(PayOfChargresActivity.this,getString(R.string.pay_fail));
						}else {
							AppUtils.showShortToast(PayOfChargresActivity.this,msg);
						}
						break;
				// The gift-card response continues the chain to the VIP rule.
				case TYPE_YZF_ORDER:
					parseHcCardInfo(arg0.result);
					requestVipCardRule();
					break;
				case TYPE_MERCHANT_COUPON:
				case TYPE_HCL_COUPON:
						parseCashCoupons(arg0.result, requestType);
					break;
				case TYPE_ALIPAY_ORDER:
					String account = AppUtils.jsonStringField(arg0.result, "returnMsg");
					// returnMsg itself holds JSON with flag and sign, and the sign is handed to
					// the Alipay thread.
					if ("true".equals(AppUtils.jsonStringField(account, "flag"))) {
						String sign = AppUtils.jsonStringField(account,"sign");
						startAlipay(sign);
					} else {
						LoadingDialog.dismissDialog();
						AppUtils.showShortToast(PayOfChargresActivity.this, "支付失败："+account);
					}
					break;
				case TYPE_ZFB_ORDER:
					LoadingDialog.dismissDialog();
					String payKey = AppUtils.jsonStringField(arg0.result, "returnMsg");
					//支付成功
					if ("true".equals(payKey)) {
						onPaySuccess();
					} else {
						AppUtils.showShortToast(PayOfChargresActivity.this, "支付失败,异常："+payKey);
					}
					break;
				case TYPE_PAY_CALLBACK:
					String vipRuleJson = AppUtils.jsonStringField(arg0.result, "returnMsg");
					// "{}" means no VIP rule. Otherwise the rule is stored and totals are
					// recomputed so that coupon filtering uses the new discountBase.
					if (!"{}".equals(vipRuleJson)) {
						vipUseRule = AppUtils.fromJson(vipRuleJson, VIPCardUseRule.class);
						updateDiscountedTotal();
					}
					// Both coupon lists are requested together, and parseCashCoupons waits for
					// both.
					requestCashCoupons(MERCHANT_CASH_COUPON_TYPE, TYPE_MERCHANT_COUPON);
					requestCashCoupons(CASH_COUPON_TYPE, TYPE_HCL_COUPON);
					break;
				case REQUEST_ACCOUNT_INVOICE:
					String bestPayJson = AppUtils.jsonStringField(arg0.result, "returnMsg");
					startBestPay(bestPayJson);
					break;
				case REQUEST_PAY_RESULT:
					//支付结果
					String result = AppUtils.jsonStringField(arg0.result, "returnMsg");
					String data = AppUtils.jsonStringField(result, "flag");
					String payFlag = "false";
					// otherPayFlag defaults to "false" when absent.
					if(AppUtils.hasJsonKey(result, "otherPayFlag")){
						payFlag = AppUtils.jsonStringField(result, "otherPayFlag");
					}
					//支付成功		otherPayFlag
					if ("true".equals(data)) {
						// flag "true" with otherPayFlag "true" means another user already paid
						// this order.
						if("true".equals(payFlag)){
							LoadingDialog.dismissDialog();
							AppUtils.showShortToast(PayOfChargresActivity.this,"此订单已经有其他人支付了!");
						}else{
							// After password confirmation a paid state is final. Otherwise a
							// wallet just returned, so its result is recorded on the server.
							if(invoiceConfirmed){
								invoiceConfirmed = false;
								onPaySuccess();
							}else{
								if(payByPlugin){
									recordBestPayResult();
								}else {
									recordAlipayResult();
								}
							}
						}
						//权益返还或者支付失败
					} else if("false".equals(data)){
						LoadingDialog.dismissDialog();
						// Unpaid after password confirmation: the flag is cleared, needRefund is
						// marked, and the order is sent to a wallet via pay().
						if(invoiceConfirmed){
							invoiceConfirmed = false;
							needRefund = true;
							pay();
						}else {
							// Both retry dialogs delegate the confirm action to their listener
							// classes.
							dialogHelper.showTwoButtons("支付失败", "确认", "取消", new ChargeButtonListener(this), null);
						}
					}else{
						LoadingDialog.dismissDialog();
						dialogHelper.showTwoButtons("支付失败", "确认", "取消", new ChargeButtonListener2(this), null);
					}
					break;
				// Stores param3 of the config response. Any parsing error is only logged.
				case REQUEST_DISCLAIMER:
					try {
						String disclaimerJson = AppUtils.jsonStringField(arg0.result, "returnMsg");
						if(null!=disclaimerJson && !"".equals(disclaimerJson)){
							AppUtils.setDisclaimer(AppUtils.jsonStringField(disclaimerJson,"param3"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * 获取账户信息
	 * @param json
	 */
	private UserAccountInfo parseUserAccount(String json) {
		// The account JSON is nested in returnMsg.
		String account = AppUtils.jsonStringField(json, "returnMsg");
		Type type = new UserAccountInfoType(PayOfChargresActivity.this).getType();
		Gson gson = new Gson();
		return gson.fromJson(account, type);
	}

	private void parseHcCardInfo(String json) {
		String card = AppUtils.jsonStringField(json, "returnMsg");
		Type type = new HcCardInfoType(PayOfChargresActivity.this).getType();
		Gson gson = new Gson();
		// A null result leaves the gift-card features off.
		haochikaCardInfo = gson.fromJson(card, type);
	}
	private void parseCashCoupons(String json, int requestType) {
		String coupon = AppUtils.jsonStringField(json, "returnMsg");
		Type type = new CashCouponListType(
				PayOfChargresActivity.this).getType();
		Gson gson = new Gson();
		switch (requestType) {
		case TYPE_MERCHANT_COUPON:
			// The raw list is kept so that filtering can rerun against a new discountBase.
			loadCount++;
			List<CashCouponInfo> merchantList = gson
					.fromJson(coupon,type);
			merchantCouponList = merchantList;
			filterMerchantCoupons();
			break;
		case TYPE_HCL_COUPON:
			loadCount++;
			List<CashCouponInfo> cashCouponList = gson
					.fromJson(coupon, type);
			hclCouponList = cashCouponList;
			filterHclCoupons();
			break;
		default:
			break;
		}
		AppUtils.trace(getClass(),"flag="+loadCount);
		// Exactly 2 means both lists have loaded. Further coupon responses push the count past 2
		// and no longer redraw the options.
		if(loadCount == 2){
		LoadingDialog.dismissDialog();
		showPayOptions(userAccount);}
	}
	/**
	 * 商户抵扣券
	 */
	List<CashCouponInfo> merchantCouponList;
	private void filterMerchantCoupons() {
		if(merchantCouponItems!=null && merchantCouponList!=null){
			merchantCouponItems.clear();
			List<CashCouponInfo> items = new ArrayList<>();
			for (CashCouponInfo itemInst : merchantCouponList) {
				// A coupon is kept only if its minimum spend is at most discountBase. For example
				// with a base of 58, a coupon requiring 60 is dropped.
				if(itemInst.getMinAmount()<=discountBase){
					items.add(itemInst);
				}
			}
			merchantCouponItems.addAll(items);
			if(merchantCouponItems.size() > 0){
				merchantCouponSpinner.setVisibility(View.VISIBLE);
			}else{
				merchantCouponSpinner.setVisibility(View.GONE);
			}
			merchantCouponAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 好吃卡优惠券
	 */
	List<CashCouponInfo> hclCouponList;
	private void filterHclCoupons() {
		if(hclCouponItems!=null && hclCouponList!=null){
			hclCouponItems.clear();
			List<CashCouponInfo> items = new ArrayList<>();
			for(CashCouponInfo itemInst : hclCouponList){
				// Same minimum-spend filter as the merchant list, against the same discountBase.
				if(itemInst.getMinAmount()<=discountBase){
					items.add(itemInst);
				}
			}
			hclCouponItems.addAll(items);
			if(hclCouponItems.size() > 0){
				hclCouponSpinner.setVisibility(View.VISIBLE);
			}else{
				hclCouponSpinner.setVisibility(View.GONE);
			}
			hclCouponAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is Activity.RESULT_CANCELED, so any cancelled screen, wallet or password, just closes
		// the dialog and shows a toast.
		if(resultCode == 0){
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(this, "操作取消");
		}else {
			// A successful password check starts the server pay-state query, with invoiceConfirmed
			// deciding how REQUEST_PAY_RESULT proceeds.
			if (requestCode == REQUEST_TYPE_PAY_PASSWORD && resultCode == RESULT_OK && data != null) {
				boolean result = data.getBooleanExtra("result", false);
				invoiceTopText = data.getStringExtra("invoiceTopText");
				if (result) {
					invoiceConfirmed = true;
					RequestParams params = QueueApplication.requestApi.changeOrderPayType(orderSeq, userId,orderTypeFlag);
					sendRequest(params, REQUEST_PAY_RESULT);
				}
			} else if (requestCode == REQUEST_TYPE_SCAN && resultCode == RESULT_OK && data != null) {
				String totalAmount = data.getStringExtra("totalAmount");
				if (userAccount != null) {
					// Recharge returns the new balance as text. The account deduction and
					// remainder are recomputed from it.
					userAccount.setAmount(Double.parseDouble(totalAmount));
					balanceText.setText(getString(R.string.my_account) + "余额："
							+ userAccount.getAmount() + "元");
					updateAccountDeduction();
					updateRemainPay();
				}

			} else if (requestCode == REQUEST_TYPE_SCAN && resultCode == RESULT_OK) {
				// A REQUEST_TYPE_SCAN result without data comes from the password-setup screen, so
				// the password screen opens next.
				Intent intent = new Intent(PayOfChargresActivity.this,PayPassWordActivity.class);
				intent.putExtra("accountId", userAccount.getAccountId());
				startActivityForResult(intent, REQUEST_TYPE_PAY_PASSWORD);
			} else if (alipayStarted && resultCode == RESULT_OK) {
				// Any other OK result while the plugin or web payment is running is treated as its
				// return, and the server is asked whether the order is paid.
				RequestParams params = QueueApplication.requestApi.changeOrderPayType(orderSeq, userId,orderTypeFlag);
				sendRequest(params, REQUEST_PAY_RESULT);
			}else if (alipayStarted && resultCode != RESULT_OK) {
				// The toast appears only when the plugin is installed. In every case the dialog
				// closes.
				if(AppUtils.isPackageInstalled(this,"com.chinatelecom.bestpayplugin")){
					AppUtils.showShortToast(PayOfChargresActivity.this, "翼支付支付失败!");
				}
				LoadingDialog.dismissDialog();
			}
		}
	}

	/**
	 * 翼支付下单，已安装插件时调起插件，否则进入网页支付
	 * @param json
	 */
	public void startBestPay(String json) {
		try {
			// Set before parsing so that the plugin or web page result is routed by
			// onActivityResult.
			alipayStarted = true;
			// Only flag "true" proceeds. Otherwise the server's msg, or a default text, is shown.
			if (AppUtils.hasJsonKey(json, "flag") && "true".equals(AppUtils.jsonStringField(json, "flag"))) {
				String bestPayMerchantId = AppUtils.jsonStringField(json, "MERCHANTID");
				tradeKey = AppUtils.jsonStringField(json, "TRADE_KEY");
				String paySn = AppUtils.jsonStringField(json, "paySn");
				String outTradeNo = AppUtils.jsonStringField(json, "outTradeNo");
				String key = AppUtils.jsonStringField(json, "KEY");
				String notifyUrl = AppUtils.jsonStringField(json, "notify_url");
				String userIp = AppUtils.jsonStringField(json, "USERIP");
				orderFee = AppUtils.jsonStringField(json, "orderFee");
				// orderFee is in cents, so 10500 becomes 105.00 and is used for both order and
				// product amount.
				double amount = AppUtils.divideWithScale(Double.parseDouble(orderFee), 100.0, 2);
				// Hashtable rejects null keys and values, so a missing field throws here and is
				// caught by the outer handler below.
				Hashtable<String, String> payParams = new Hashtable<>();
				payParams.put("MERCHANTID", bestPayMerchantId);
				payParams.put("SUBMERCHANTID", "");
				payParams.put("ORDERSEQ", paySn);
				payParams.put("ORDERREQTRANSEQ", outTradeNo);
				payParams.put("ORDERAMOUNT", AppUtils.formatPrice(amount));
				payParams.put("PRODUCTAMOUNT", AppUtils.formatPrice(amount));
				payParams.put("ATTACHAMOUNT", "0.00");
				payParams.put("PRODUCTDESC", "好吃佬-" + merchantName + "(" + orderTypeName + ")");
				payParams.put("CUSTOMERID", "01");
				payParams.put("CURTYPE", "RMB");
				payParams.put("BACKMERCHANTURL", notifyUrl);
				payParams.put("ATTACH", "");
				payParams.put("PRODUCTID", "01");
				payParams.put("DIVDETAILS", "");
				payParams.put("BACKMERCHANTURL", notifyUrl);
				// With the plugin installed the payment goes through PaymentLauncher. Without it,
				// a web page is opened instead.
				if (AppUtils.isPackageInstalled(this, "com.chinatelecom.bestpayplugin")) {
					payParams.put("MERCHANTPWD", tradeKey);
					payParams.put("ACCOUNTID", "");
					payParams.put("ORDERTIME",
							new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
					// The order stays valid for 86400000 ms, i.e. 24 hours after now.
					payParams.put("ORDERVALIDITYTIME",
							new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date(System.currentTimeMillis() + 86400000L)));
					payParams.put("USERIP", userIp);
					payParams.put("KEY", key);
					PaymentLauncher.startPayment(this, payParams);
				} else {
					String orderDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
					payParams.put("ORDERDATE", orderDate);
					payParams.put("MERCHANTURL", "http://www.service.example");
					payParams.put("ENCODETYPE", "1");
					payParams.put("BUSICODE", "0001");
					payParams.put("PRODUCTID", "01");
					payParams.put("TMNUM", "");
					// The web path signs the listed fields as an MD5 hex MAC. If hashing throws,
					// MAC is left out.
					String macSource = "MERCHANTID=" + bestPayMerchantId + "&ORDERSEQ=" + paySn + "&ORDERDATE=" + orderDate + "&ORDERAMOUNT="
							+ AppUtils.formatPrice(amount) + "&KEY=" + key;
					try {
						payParams.put("MAC", Md5Hex.md5Hex(macSource));
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(this, BestPayWebActivity.class);
					intent.putExtra("params", payParams);
					// Request code 100 matches no named branch in onActivityResult. Its result is
					// routed through the alipayStarted checks.
					startActivityForResult(intent, 100);
				}
			} else {
				LoadingDialog.dismissDialog();
				if (AppUtils.hasJsonKey(json, "msg")) {
					AppUtils.showShortToast(this, AppUtils.jsonStringField(json, "msg"));
				} else {
					AppUtils.showShortToast(this, "翼支付下单失败,请重试!");
				}
			}
		} catch (Exception e) {
			// Any exception, including a NumberFormatException from orderFee, closes the dialog
			// and shows the server message when present.
			e.printStackTrace();
			LoadingDialog.dismissDialog();
			if (AppUtils.hasJsonKey(json, "msg")) {
				AppUtils.showShortToast(this, AppUtils.jsonStringField(json, "msg"));
			} else {
				AppUtils.showShortToast(this, "翼支付下单失败,请重试!");
			}
		}
	}

	private void recordBestPayResult() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("amount", orderFee);
			jsonObject.put("orderSeq", tradeKey);
			// Reports the same fixed returnCode string that the Alipay handler checks for success.
			jsonObject.put("returnCode", "9000");
			jsonObject.put("returnMessage", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = QueueApplication.requestApi.payOrder(userAccount.getAccountId(),
				orderSeq,orderTypeFlag,jsonObject,chargeAmount,YZF_TYPE);
		sendRequest(params, TYPE_PAY_RECORD);
	}

	final void recordAlipayResult() {
		JSONObject jsonObject = new JSONObject();
		// The result entry holds ampersand-separated pairs, from which total_fee and out_trade_no
		// are taken.
		Map<String, String> result = AppUtils.parseAmpersandMap(payResult.get("result"));
		try {
			jsonObject.put("amount", result.get("total_fee"));
			jsonObject.put("orderSeq", result.get("out_trade_no"));
			jsonObject.put("returnCode", payResult.get("resultStatus"));
			jsonObject.put("returnMessage", payResult.get("result").replace("\"",""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = QueueApplication.requestApi.payOrder(userAccount.getAccountId(),
				orderSeq,orderTypeFlag,jsonObject,chargeAmount,ALIPAY_TYPE);
		sendRequest(params, TYPE_PAY_RECORD);
	}

	@Override
	public void finish(View v) {
		// Both exit paths ask for confirmation. The confirm action belongs to the listener
		// classes.
		dialogHelper.showTwoButtons("是否确认退出付款?", "确认", "取消",new ReloadClickListener(this), null);
	}
	final void refundIfNeeded() {
        // Sent directly through httpUtils without the loading dialog. Request type 0 matches no
        // case, so the response is only traced.
        if(needRefund){
			RequestParams params = QueueApplication.requestApi.queryPayOrder(userAccount.getAccountId(), orderSeq);
			PayCallback pc = new PayCallback(0);
			httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, pc);
		}
	}

    @Override
    public void onBackPressed() {
		dialogHelper.showTwoButtons("是否确认退出付款?", "确认", "取消",new RetryClickListener(this), null);
    }

	final void backToOrder() {
		Intent intent  = new Intent();
		// The order main screen gets a result with isPayed. Other callers are sent to the order
		// list for their type.
		if("orderMain".equals(flag)){
			intent.putExtra("isPayed",payedFlag);
			setResult(RESULT_OK,intent);
		}else{
			intent.putExtra("backToSellDetail",true);
			// Takeaway overrides backToSellDetail to false.
			if("TAKEAWAY".equals(orderTypeFlag)) {
				intent.setClass(this, MyTakeoutOrderActivity.class);
				intent.putExtra("backToSellDetail",false);
			}else if("ROOM".equals(orderTypeFlag)) {
				intent.setClass(this, MyRoomOrderActivity.class);
			}else if("GROUP_PURCHASE".equals(orderTypeFlag)) {
				// Group purchase and bill payment just close without opening a list.
				finish();
				return;
			}else if("REPAST".equals(orderTypeFlag)){
				intent.setClass(this, MyNomalOrderActivity.class);
			}else if("PAY_BILL".equals(orderTypeFlag)){
				finish();
				return;
			}
			intent.putExtra("merchant_id", merchantId);
			intent.putExtra("merchant_name", merchantName);
			intent.putExtra("intentFlag", getIntent().getIntExtra("intentFlag", 1));
			startActivity(intent);
		}
		finish();
	}

	//会员卡是否可与消费券同时使用
	final boolean canUseWithCoupon(){
        // True only when a rule exists and allows coupons ("Y"), so no rule also counts as not
        // combinable.
        return vipUseRule!=null && vipUseRule.getWithCashCoupon() != null && "Y".equals(vipUseRule.getWithCashCoupon());
	}

	final void updateDiscountedTotal(){
		// Starts from the promotion total. VIP reductions apply only with a rule id and the VIP
		// box checked.
		double temp = discountDishTotal;
		if(vipUseRule!=null && vipUseRule.getUseRuleId()!=null){
			long ruleValue = vipUseRule.getRuleValue();
			if(vipCheckBox.isChecked()){
				if("DISCOUNT".equals(vipUseRule.getRuleType())){
					// DISCOUNT replaces the base with the sum of discounted flagged dishes. With
					// no dish list that sum is 0.
					discountBase = calculateDishDiscount();
					temp = AppUtils.roundTo2(discountBase);
				}else if("REDUCTION".equals(vipUseRule.getRuleType())){
					// REDUCTION subtracts ruleValue / 100 yuan, floored at 0. For example 80 −
					// 500/100 = 75.
					temp = AppUtils.roundTo2(AppUtils.subtract2(temp,AppUtils.divideDefault(vipUseRule.getRuleValue(), CENT_RATE)));
					if(temp < 0){
						temp = 0;
					}
				}
			}
		}
		// The gift-card coupon comes off first, then the merchant coupon, each floored at 0. For
		// example 68 − 10 = 58, then 58 − 5 = 53, and with normal 20 and fee 6 totalPay = 79.
		discountBase = temp;
		//参加优惠部分减去优惠后的金额
		if(temp > 0){
		double temp3 = AppUtils.subtract2(temp, hclCouponAmount);
		if(temp3 < 0){
			temp3 = 0;
		}
			discountAfterCoupon = temp3;
			if(temp3 > 0){
		double temp4 = AppUtils.subtract2(temp3, merchantCouponAmount);
		if(temp4 < 0){
			temp4 = 0;
		}
			temp = temp4;
			}else{
				temp = 0;
			}
		}
		// The result replaces totalPay but not remainPay. Callers must run updateRemainPay
		// afterwards.
		totalPay = AppUtils.add2(normalDishTotal,AppUtils.add2(serviceFee,temp));
	}

	private double calculateDishDiscount() {
		// Returns the discounted sum of flagged dishes only and rebuilds dishesArray for every
		// dish with its charge in cents.
		double discount = 0;
		try {
			dishesArray = new JSONArray();
			if(dishList != null){
				for (PayGoodstInfo payGoodstInfo:dishList) {
					JSONObject json = new JSONObject();
					json.put("id",payGoodstInfo.dishId);
					json.put("discountFlag",payGoodstInfo.discountFlag);
					//折扣后金额
					double discountValue = payGoodstInfo.dishesMoney;
					// Only dishes flagged "Y" under a checked DISCOUNT rule are discounted and
					// summed.
					if("Y".equals(payGoodstInfo.discountFlag)){
						if(vipCheckBox!=null && vipCheckBox.isChecked() && vipUseRule!=null && "DISCOUNT".equals(vipUseRule.getRuleType())){
							// ruleValue / 100 is the multiplier. For example a 40 yuan dish at 85
							// becomes 34, sent as 3400.
							discountValue = AppUtils.multiply2(payGoodstInfo.dishesMoney,AppUtils.divideDefault(vipUseRule.getRuleValue().doubleValue(), CENT_RATE));
							discount += discountValue;
							json.put("discountMoney",AppUtils.multiply2(discountValue,100));
						}else {
							json.put("discountMoney",AppUtils.multiply2(payGoodstInfo.dishesMoney,100));
						}
					}else {
						json.put("discountMoney",AppUtils.multiply2(payGoodstInfo.dishesMoney,100));
					}
					dishesArray.put(json);
				}
			}
		}catch (NumberFormatException e){
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return discount;
	}

	private void updatePriceTexts() {
		StringBuffer buffer = new StringBuffer();
		double mm = 0;
		// The VIP saving is the promotion total minus discountBase. For example 80 − 68 shows 12.
		double temp = discountDishTotal-discountBase;
		if(temp>0){
			buffer.append("会员卡优惠：" + AppUtils.formatPrice(AppUtils.roundTo2(temp)) + "元");
			mm+=temp;
		}
		if(hclCouponAmount>0||merchantCouponAmount>0){
			buffer.append("\n消费券抵扣：" + AppUtils.formatPrice(hclCouponAmount+merchantCouponAmount) + "元");
			mm+=hclCouponAmount+merchantCouponAmount;
		}
		if(giftCardUse>0){
			buffer.append("\n礼品券支付：" + AppUtils.formatPrice(giftCardUse) + "元");
			mm+=giftCardUse;
		}
		if(accountDeduction>0){
			buffer.append("\n代金券支付：" + AppUtils.formatPrice(accountDeduction) + "元");
			mm+=accountDeduction;
		}
		discountsPriceText.setText(buffer.toString());
		// The total line is updated only when some deduction exists, so a previous total stays if
		// all deductions drop to 0.
		if(mm>0){
			payPriceText.setText("合计支付:" + AppUtils.formatPrice(mm));
		}
		// The remainder is always shown, even when it is 0.
		actualPayText.setText(AppUtils.formatPrice(remainPay));
	}
}
