/*
 * Lets the user top up an account: an amount is validated, a payment channel is picked from a
 * popup grid, and the server order is paid through either the YZF wallet (the plugin app when
 * installed, otherwise a web page) or ZFB (Alipay). RechargeCallback routes each server reply by
 * its request type: a wallet reply becomes signed payment parameters in handlePayOrderResponse,
 * while a ZFB reply's sign starts a payment thread. A successful payment on either channel leads
 * to queryPayResult, and a confirmed recharge returns the new total to the caller with RESULT_OK.
 * payWay, outTradeNo, payResult and waitingPayResult carry state between these asynchronous steps.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.payplugin.core.PayPlugin;
import com.gartania.android.queueup.adapter.RechargeChooseAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.Md5Hex;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 充值界面
 */
public class RechargeableMoneyActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private EditText amountEdit;
	private Button confirmButton;
	private String accountId;
	/**
	 * Request number from the wallet order reply; queryPayResult uses it to look up a YZF payment.
	 */
	private String outTradeNo;//支付请求号
	/**
	 * Server order number, set from the order reply on both channels and sent to the wallet as
	 * ORDERSEQ.
	 */
	private String rechargeSn = "";
	/**
	 * 0 selects the YZF wallet and 1 selects ZFB; any other value sends an empty channel. It is
	 * read both when the order is sent and when its reply arrives, so it must stay the same in
	 * between.
	 */
	int payWay = 0;
	/**
	 * Written by PayResultHandler from the ZFB result; queryPayResult reads its result entry to
	 * find the trade number.
	 */
	Map<String, String> payResult;
	/**
	 * Amount in yuan as accepted by showChannelChooser: at most two decimals and between 0.01 and
	 * 99999.99.
	 */
	double amount;//充值金额
	PopupWindow chooseWindow;
	GridView chooseGrid;
	
	private static final int TYPE_QUERY_RECHARGE = 3;    		//查询订单
	private static final int REQUEST_CODE_BESTPAY = 100;		//翼支付请求码
	
	private static final String CHANNEL_ALIPAY = "ZFB";
	private static final String CHANNEL_BESTPAY = "YZF";
	
	private static final int PAY_TYPE_ALIPAY = 1;	//支付宝
	private static final int TYPE_SUBMIT_ORDER = 2;	//提交支付订单
	
	/**
	 * Decided in requestRecharge from whether the wallet plugin package is installed;
	 * handlePayOrderResponse then uses it to choose between the plugin and the web page.
	 */
	private boolean useBestPayPlugin = false;//是否引用支付插件

	/**
	 * Set when a wallet order reply is handled and cleared when a ZFB thread starts;
	 * onActivityResult only queries or reports failure while it is true.
	 */
	private boolean waitingPayResult = false;//等待第三方支付结果
	
	Handler payHandler = new PayResultHandler(this);//支付宝支付结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeable_money);
		initViews();
		initData();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.header_title_show);
		amountEdit = (EditText) findViewById(R.id.rechargeable_money_edit);
		confirmButton = (Button) findViewById(R.id.rechargeable_money_confirm);
	}
	
	private void initData(){
		accountId = getIntent().getStringExtra("accountId");
	
		titleView.setText("充值");
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * 网络请求
	 * @param params
	 * @param requestType
	 */
	private void sendRequest(RequestParams params,int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		// A successful order submission does not dismiss this dialog; it stays up through the
		// payment until a failure, a query reply or an error path dismisses it.
		LoadingDialog.showDialog(RechargeableMoneyActivity.this,true);
		RechargeCallback callback = new RechargeCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}

	/**
	 * 处理QueueHandler接口下单返回包
	 */
	public void handlePayOrderResponse(String msg) {
		waitingPayResult = true;
		try {
			// Only a reply whose flag field is the string true builds a payment; anything else
			// falls to the error toast below.
			if(AppUtils.hasJsonKey(msg, "flag") && "true".equals(AppUtils.jsonStringField(msg, "flag"))){//下单成功		
				String MERCHANTID = AppUtils.jsonStringField(msg, "MERCHANTID");//商户号
				String TRADE_KEY = AppUtils.jsonStringField(msg, "TRADE_KEY");//交易密钥
				rechargeSn = AppUtils.jsonStringField(msg, "rechargeSn");//订单号
				outTradeNo = AppUtils.jsonStringField(msg, "outTradeNo");
				String KEY = AppUtils.jsonStringField(msg, "KEY");//秘钥
				String notify_url = AppUtils.jsonStringField(msg, "notify_url"); 
				String USERIP = AppUtils.jsonStringField(msg, "USERIP");//用户外部网络IP
				// orderFee arrives in hundredths of a yuan and is divided by 100 at two decimals,
				// e.g. 1050 gives 10.5, which formatPrice then writes into both amount fields.
				double orderFee = AppUtils.divideWithScale(Double.parseDouble(AppUtils.jsonStringField(msg, "orderFee")), 100, 2);//订单金额，单位为：元
				
				Hashtable<String, String> paramsTable = new Hashtable<String, String>();
				paramsTable.put("MERCHANTID", MERCHANTID);
				paramsTable.put("SUBMERCHANTID", "");
				paramsTable.put("ORDERSEQ", rechargeSn);
				paramsTable.put("ORDERREQTRANSEQ", outTradeNo);
				paramsTable.put("ORDERAMOUNT", AppUtils.formatPrice(orderFee));
				paramsTable.put("PRODUCTAMOUNT", AppUtils.formatPrice(orderFee));
				paramsTable.put("ATTACHAMOUNT", "0.00");
				paramsTable.put("PRODUCTDESC", "充值");
				paramsTable.put("CUSTOMERID", "01");
				paramsTable.put("CURTYPE", "RMB");
				paramsTable.put("BACKMERCHANTURL", notify_url);
				paramsTable.put("ATTACH", "");
				paramsTable.put("PRODUCTID", "01");
				paramsTable.put("DIVDETAILS", "");
				paramsTable.put("BACKMERCHANTURL", notify_url);
				if(useBestPayPlugin){
					paramsTable.put("MERCHANTPWD", TRADE_KEY);
					paramsTable.put("ACCOUNTID", "");
					// The plugin order is valid for 24 hours: ORDERVALIDITYTIME is now plus
					// 24*60*60*1000 = 86,400,000 ms, and both times are in yyyyMMddHHmmss form.
					paramsTable.put("ORDERTIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
					paramsTable.put("ORDERVALIDITYTIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 24*60*60*1000)));
					paramsTable.put("USERIP", USERIP);
					paramsTable.put("KEY", KEY);
					PayPlugin.pay(this, paramsTable);
				}else{
					// One timestamp is reused for ORDERDATE and for the MAC source, so the two
					// agree.
					String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
					paramsTable.put("ORDERDATE", time);
					paramsTable.put("MERCHANTURL", "http://www.service.example");
					paramsTable.put("ENCODETYPE", "1");
					paramsTable.put("BUSICODE", "0001");
					paramsTable.put("PRODUCTID", "01");
					paramsTable.put("TMNUM", "");
					
					// The MAC is the MD5 hex of name=value pairs joined by & in this fixed order,
					// e.g. MERCHANTID=m&ORDERSEQ=s&ORDERDATE=t&ORDERAMOUNT=<formatted fee>&KEY=k;
					// reordering the pairs or changing any value changes the MAC.
					StringBuilder macSourceBuilder = new StringBuilder();
					macSourceBuilder.append("MERCHANTID").append("=").append(MERCHANTID).append("&");
					macSourceBuilder.append("ORDERSEQ").append("=").append(rechargeSn).append("&");
					macSourceBuilder.append("ORDERDATE").append("=").append(time).append("&");
					macSourceBuilder.append("ORDERAMOUNT").append("=").append(AppUtils.formatPrice(orderFee)).append("&");
					macSourceBuilder.append("KEY").append("=").append(KEY);
					try {
						String mac = Md5Hex.md5Hex(macSourceBuilder.toString());
						paramsTable.put("MAC", mac);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(this, BestPayWebActivity.class);
					intent.putExtra("params", paramsTable);
					startActivityForResult(intent, REQUEST_CODE_BESTPAY);
				}
			}else {
				LoadingDialog.dismissDialog();
				if(AppUtils.hasJsonKey(msg, "msg")){
					AppUtils.showShortToast(this, AppUtils.jsonStringField(msg, "msg"));
				}else {
					AppUtils.showShortToast(this,"翼支付下单失败,请重试!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoadingDialog.dismissDialog();
			if(AppUtils.hasJsonKey(msg, "msg")){
				AppUtils.showShortToast(this, AppUtils.jsonStringField(msg, "msg"));
			}else {
				AppUtils.showShortToast(this,"翼支付下单失败,请重试!");
			}
		}
	}
	
	/**
	 * 启动线程支付宝支付
	 * @param orderInfo
	 */
	public void startAlipayThread(String orderInfo) {
		// Cleared so that onActivityResult does not query for a ZFB payment; that result arrives
		// through payHandler instead.
		waitingPayResult = false;
		new RechargeAliPayThread(this, orderInfo).start();
	};
	
	/**
	 * 查询支付结果
	 */
	final void queryPayResult(String payChannel) {
		try {
			LoadingDialog.showDialog(this,true);
			if(CHANNEL_ALIPAY.equals(payChannel)){//支付宝
				// For ZFB the trade number is out_trade_no inside the &-separated result entry of
				// payResult; the wallet path uses the outTradeNo saved from its order reply.
				Map<String, String> mapResult = AppUtils.parseAmpersandMap((String) payResult.get("result"));
				sendRequest(QueueApplication.requestApi.queryRecharge(mapResult.get("out_trade_no"),payChannel), TYPE_QUERY_RECHARGE);
			}else{
				sendRequest(QueueApplication.requestApi.queryRecharge(outTradeNo,payChannel), TYPE_QUERY_RECHARGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechargeable_money_confirm:
			showChannelChooser();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED, so a cancel or a missing data intent dismisses the
		// dialog and reports that the payment ended. requestCode is not checked.
		if (data != null && resultCode != 0) {
			// RESULT_OK (-1) while waiting means the wallet reported a payment, so the server is
			// asked to confirm it.
			if (waitingPayResult && resultCode == -1) {
				queryPayResult(CHANNEL_BESTPAY);
			} else if(waitingPayResult && resultCode != -1) {
				// The failure toast only appears when the wallet plugin app is installed; the
				// dialog is dismissed either way.
				if(AppUtils.isPackageInstalled(this, "com.chinatelecom.bestpayplugin")){
					AppUtils.showShortToast(this, "翼支付支付失败!");
				}
				LoadingDialog.dismissDialog();
			}
		}else {
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(this, "翼支付支付结束");
		}
	}
	/**
	 * 显示支付方式选择框
	 */
	private void showChannelChooser(){
		// Checks run in order on the trimmed text. For example, '' asks for an amount, '.5' or
		// '5.' is malformed, '12.345' has too many decimals, '0.00' is below 0.01 and '100000' is
		// too large. Only valid text opens the channel popup.
		String amountStr = amountEdit.getText().toString();
		if("".equals(amountStr.trim())){
			AppUtils.showShortToast(this, " 请输入充值金额!");
		}else if(amountStr.trim().startsWith(".") || amountStr.trim().endsWith(".")){
			AppUtils.showShortToast(this, "请输入正确的金额数字!");
		}else if(amountStr.trim().indexOf(".") > 0 && amountStr.trim().substring(amountStr.trim().indexOf(".") + 1).length() > 2) {
			AppUtils.showShortToast(this, "最小充值金额为0.01元!");
		}else {
			amount = Double.parseDouble(amountStr);
			if(amount>=100000){
				AppUtils.showShortToast(this, "请输入小于10万元以下的金额!");
			}else if(amount<0.01){
				AppUtils.showShortToast(this, "最小充值金额为0.01元!");
			}else {
				AppUtils.hideKeyboard(this);
				if(null==chooseWindow){
					View contentView = LayoutInflater.from(this).inflate(R.layout.recharge_choose_window, null);
					chooseGrid = (GridView) contentView.findViewById(R.id.recharge_choose_window_gv);
					chooseGrid.setAdapter(new RechargeChooseAdapter(this));
					chooseGrid.setOnItemClickListener(new ChooseRechargeItemListener(this));
					chooseWindow = new PopupWindow(contentView,
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					// A background drawable is set so that, together with setOutsideTouchable, a
					// touch outside the grid can dismiss the popup.
					chooseWindow.setBackgroundDrawable(new BitmapDrawable());
					chooseWindow.setOutsideTouchable(true);
				}
				chooseWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
		}
	}
	
	/**
	 * 充值请求
	 * @param amountStr
	 */
	void requestRecharge(double amountStr){
		LoadingDialog.showDialog(this,true);
		String payChannel = "";
		String clientType = "";
		// The wallet amount is sent in hundredths of a yuan: 12.5 times 100 goes out as the string
		// 1250.0. The client type tells the server whether the plugin app or the WAP page will
		// pay. ZFB sends the yuan amount with an empty client type.
		if(payWay == 0){//钱包支付
			payChannel = CHANNEL_BESTPAY;
			if(AppUtils.isPackageInstalled(this, "com.chinatelecom.bestpayplugin")){
				clientType = "ANDROID";
				useBestPayPlugin = true;
			}else {
				clientType = "WAP";
				useBestPayPlugin = false;
			}
			amountStr = AppUtils.multiply2(amountStr, 100);
		}else if(payWay == 1){
			payChannel = CHANNEL_ALIPAY;
		}
		sendRequest(QueueApplication.requestApi.recharge(accountId, amountStr+"", payChannel, clientType), TYPE_SUBMIT_ORDER);
	}
	
	
/**
 * Inner class, so its handlers use the activity's payWay, dialog and payment methods directly; one
 * instance is made per request.
 */
class RechargeCallback extends RequestCallBack<String>{
	private int requestType;
	public RechargeCallback(int requestType){
		this.requestType = requestType;
	}

	@Override
	public void onFailure(HttpException exception, String content) {
		LoadingDialog.dismissDialog();
		AppUtils.trace(getClass(),"onFailure");
		// The exception's cause picks the message: connect or socket timeouts first, then unknown
		// host or refused connection, and otherwise the raw response content.
		Throwable throwable = exception.getCause();
		if(throwable instanceof ConnectTimeoutException || throwable instanceof SocketTimeoutException){
			AppUtils.showShortToast(RechargeableMoneyActivity.this,getString(R.string.time_out));
		}else if(throwable instanceof UnknownHostException || throwable instanceof HttpHostConnectException){
			AppUtils.showShortToast(RechargeableMoneyActivity.this,getString(R.string.connection_server_fail));
		}else {
			AppUtils.showShortToast(RechargeableMoneyActivity.this,"未知异常:"+content);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		// the response carries payment keys, so only the request type is logged
		AppUtils.trace(getClass(),"success ,requestType="+requestType);
		switch (requestType) {
		case TYPE_SUBMIT_ORDER://提交充值订单
			// The payload is a JSON string nested in the returnMsg field of the outer reply.
			String returnMsg = AppUtils.jsonStringField(arg0.result, "returnMsg");
			if(payWay == 0){//钱包支付
				handlePayOrderResponse(returnMsg);
			}else if(payWay == 1){//支付宝
				rechargeSn = AppUtils.jsonStringField(returnMsg, "rechargeSn");
				String sign = AppUtils.jsonStringField(returnMsg, "sign");
				// For ZFB, the server's sign field is passed to the payment thread as the whole
				// order info.
				startAlipayThread(sign);//支付宝支付
			}
			break;
		case TYPE_QUERY_RECHARGE://查询充值结果
			LoadingDialog.dismissDialog();
			returnMsg = AppUtils.jsonStringField(arg0.result, "returnMsg");
			String flag = AppUtils.jsonStringField(returnMsg,"flag");
			// Only the string true counts as success: the amount field is returned to the caller
			// as totalAmount and this screen closes.
			if("true".equals(flag)){//充值成功
				AppUtils.showShortToast(RechargeableMoneyActivity.this, getString(R.string.recharge_success));
				Intent intent = new Intent();
				intent.putExtra("totalAmount", AppUtils.jsonStringField(returnMsg,"amount"));
				setResult(RESULT_OK, intent);
				finish();
			}else if("false".equals(flag)){//充值失败
				AppUtils.showShortToast(RechargeableMoneyActivity.this, getString(R.string.recharge_fail));
			}else {
				AppUtils.showShortToast(RechargeableMoneyActivity.this, returnMsg);
			}
			break;
		default:
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(RechargeableMoneyActivity.this, "未知异常");
			break;
		}
	}
	}
}
