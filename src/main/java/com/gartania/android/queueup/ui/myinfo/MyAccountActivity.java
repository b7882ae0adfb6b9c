/*
 * Shows the user's account balances and opens the recharge, card, password and detail screens.
 * onCreate requests the account's coupons. On success the list is kept in coupons, and
 * showBalances writes each DEPOSIT or STORECARD entry into its text view, storing that entry's
 * list index as the view's tag. When recharge or add-card returns RESULT_OK, onActivityResult
 * reads the tag to find the coupon, overwrites its amount, redraws the text and shows a summary
 * dialog. Any request still pending is cancelled in onDestroy.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.CashCouponInfo;
import com.gartania.android.queueup.ui.pay.AddHaoChiLaoCardActivity;
import com.gartania.android.queueup.ui.pay.RechargeableMoneyActivity;
import com.gartania.android.queueup.ui.pay.ScanRechargeActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import com.gartania.android.queueup.util.AppConstants;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener{

	private TextView balanceText;
	private TextView cardBalanceText;
	private TextView titleText;
	private TextView rechargeView;
	private TextView cardAddView;
	private TextView updatePwdView;
	private TextView findPwdView;
	private RelativeLayout detailLayout;
	private RelativeLayout cardDetailLayout;
	private LinearLayout contentLayout;
	/**
	 * Filled from the coupons reply; the balance views' tags hold indexes into this list.
	 */
	private List<CashCouponInfo> coupons;
	
	/**
	 * Request codes for the two screens started for a result; REQUEST_ACCOUNT tags the coupon
	 * request instead.
	 */
	private static final int REQUEST_RECHARGE=100;
	private static final int REQUEST_ADD_CARD=200;
	private static final int REQUEST_ACCOUNT=1;
	
	private HttpHandler<String> requestHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		initViews();
		sendRequest(QueueApplication.requestApi.queryAccountCoupons(AppUtils.getAccountId()),REQUEST_ACCOUNT);
	}
	
	private void initViews(){
		balanceText=(TextView) findViewById(R.id.my_account_blance);
		cardBalanceText=(TextView) findViewById(R.id.my_account_card_blance);
		titleText=(TextView) findViewById(R.id.header_title_show);
		rechargeView=(TextView) findViewById(R.id.my_account_recharge);
		cardAddView=(TextView) findViewById(R.id.my_account_card_add);
		updatePwdView=(TextView) findViewById(R.id.my_account_updatePwd);
		findPwdView=(TextView) findViewById(R.id.my_account_findPwd);
		detailLayout=(RelativeLayout) findViewById(R.id.my_account_detail);
		cardDetailLayout=(RelativeLayout) findViewById(R.id.my_account_card_detail);
		contentLayout=(LinearLayout) findViewById(R.id.my_account_contentLL);
		
		rechargeView.setOnClickListener(this);
		cardAddView.setOnClickListener(this);
		updatePwdView.setOnClickListener(this);
		findPwdView.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		cardDetailLayout.setOnClickListener(this);
		titleText.setText("我的账户");
	}
	
	/**
	 * The content is made visible even when the list is null or empty, leaving the balance texts
	 * unset. If several entries share an item type, the last one overwrites the text and tag.
	 */
	private void showBalances(){
		contentLayout.setVisibility(View.VISIBLE);
		if(coupons==null||coupons.isEmpty()){
			 return;
		}
		
		String balance;
		for(int i=0;i<coupons.size();i++){
			CashCouponInfo c=coupons.get(i);
			balance="："+c.getAmount().toString()+"元";
			// A non-zero frozen amount adds a breakdown. For amount 100.0 and frozen 30.0, the
			// text shows available AppUtils.subtract2(100.0, 30.0) and frozen 30.0.
			if(c.getFeereAmount()!=null&&c.getFeereAmount().doubleValue()!=0){
				balance+="(可用:"+AppUtils.subtract2(c.getAmount().doubleValue(), c.getFeereAmount().doubleValue())+"元"+"+"+"冻结:"+c.getFeereAmount().toString()+"元"+")";
			}
			if("DEPOSIT".equals(c.getItemType())){
				balanceText.setTag(i);
				balanceText.setText(balance);
			}else if("STORECARD".equals(c.getItemType())){
				cardBalanceText.setTag(i);
				cardBalanceText.setText(balance);
			}
		}
	}
	
	private void sendRequest(RequestParams params,int type){
		AppUtils.trace(getClass(), "connect to web server");
		// The loading dialog is shown only if one is not already open, so back-to-back requests do
		// not stack dialogs.
		if(!LoadingDialog.isDialogShowing()){
			LoadingDialog.showDialog(this, true);
		}
		MyAccountActivity.AccountResultCallback callback=new MyAccountActivity.AccountResultCallback(type);
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}
	
	class AccountResultCallback extends RequestCallBack<String> {
		
		private int requestType;
		
		public AccountResultCallback(int requestType){
			this.requestType=requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LoadingDialog.dismissDialog();
			String returnMsg;
			switch(requestType){
			case REQUEST_ACCOUNT:
				returnMsg=AppUtils.jsonStringField(arg0.result, "returnMsg");
				Type type=new MyAccountCashCouponListType(this).getType();
				Gson gson=new Gson();
				// Gson returns null for a null reply string, and showBalances treats that the same
				// as an empty list.
				coupons=gson.fromJson(returnMsg, type);
				showBalances();
				break;
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			AppUtils.trace(getClass(), "onFailure");
			Throwable cause = arg0.getCause();
			String info;
			// Connect and socket timeouts, unknown hosts and refused connections all show the
			// timeout message; any other cause shows the error text from the library.
			if (cause instanceof ConnectTimeoutException || cause instanceof SocketTimeoutException) {
				AppUtils.showLongToast(MyAccountActivity.this, getString(R.string.time_out));
			} else if (cause instanceof UnknownHostException) {
				AppUtils.showLongToast(MyAccountActivity.this,getString(R.string.time_out));
			} else if (cause instanceof HttpHostConnectException) {
				AppUtils.showLongToast(MyAccountActivity.this,getString(R.string.time_out));
			} else {
				info = "未知异常:" + arg1;
				AppUtils.showLongToast(MyAccountActivity.this,info);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_account_updatePwd:
			openUpdatePwd();
			break;
		case R.id.my_account_recharge:
			openRecharge();
			break;
		case R.id.my_account_card_add:
			openAddCard();
			break;
		case R.id.my_account_findPwd:
			openForgotPassword();
			break;
		case R.id.my_account_detail:
			startActivity(new Intent(this, RechargeableMoneyActivity.class).putExtra("accountId", AppUtils.getAccountId()));
			break;
		}
		
	}
	private void openForgotPassword() {
		Intent intent = new Intent(MyAccountActivity.this, ForgotPasswordActivity.class);
		intent.putExtra("flag",1);
		startActivity(intent);
	}
	private void openAddCard(){
		Intent intent=new Intent(MyAccountActivity.this,AddHaoChiLaoCardActivity.class);
		startActivityForResult(intent,REQUEST_ADD_CARD);
	}
	
	private void openUpdatePwd(){
		Intent intent=new Intent(MyAccountActivity.this,UpdatePayPwdActivity.class);
		startActivity(intent);
	}
	private void openRecharge(){
		Intent intent=new Intent(MyAccountActivity.this,ScanRechargeActivity.class);
		startActivityForResult(intent,REQUEST_RECHARGE);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a coupon request that is still in flight so its callback does not run after the
		// screen is gone.
		if(requestHandler!=null){
			requestHandler.cancel();
			requestHandler=null;
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for the two result-returning screens, and only when they return RESULT_OK with
		// data.
		if((requestCode==REQUEST_RECHARGE||requestCode==REQUEST_ADD_CARD)&&resultCode==RESULT_OK&&data!=null){
			String totalAmount=data.getStringExtra("totalAmount");
			String oldCardAmount=data.getStringExtra("oldCardAmount");
			String chargeAmount=data.getStringExtra("chargeAmount");
			String amountStr;
			String name;
			String s;
			if(requestCode==REQUEST_RECHARGE){
				name=getString(R.string.my_account);
				// A null tag means no coupon of that type was shown, so the text is left as is,
				// but the summary dialog still appears.
				if(balanceText.getTag()!=null){
					s=balanceText.getTag().toString();
					int j=Integer.parseInt(s);
					CashCouponInfo c=coupons.get(j);
					c.setAmount(Double.parseDouble(totalAmount));
					amountStr="："+c.getAmount().toString()+"元";
					if(c.getFeereAmount()!=null&&c.getFeereAmount().doubleValue()!=0){
						amountStr+="(可用:"+AppUtils.subtract2(c.getAmount().doubleValue(), c.getFeereAmount().doubleValue())+"元"+"+"+"冻结:"+c.getFeereAmount().toString()+"元"+")";
					}
					balanceText.setText(amountStr);
				}
			}else{
				name=getString(R.string.my_haochicard_money);
				if(cardBalanceText.getTag()!=null){
					s=cardBalanceText.getTag().toString();
					int j=Integer.parseInt(s);
					CashCouponInfo c=coupons.get(j);
					c.setAmount(Double.parseDouble(totalAmount));
					amountStr="："+c.getAmount().toString()+"元";
					if(c.getFeereAmount()!=null&&c.getFeereAmount().doubleValue()!=0){
						amountStr+="(可用:"+AppUtils.subtract2(c.getAmount().doubleValue(), c.getFeereAmount().doubleValue())+"元"+"+"+"冻结:"+c.getFeereAmount().toString()+"元"+")";
					}
					cardBalanceText.setText(amountStr);
				}
			}
			// Each amount from the result is divided by 100 and rounded with roundTo2. For
			// example, "1500" is shown as roundTo2(15.0).
			amountStr="添加前"+name+"："+AppUtils.roundTo2(Double.parseDouble(oldCardAmount)/100)+"元,"+"本次"+name+"："+AppUtils.roundTo2(Double.parseDouble(chargeAmount)/100)+"元,"+"添加后"+name+"："+AppUtils.roundTo2(Double.parseDouble(totalAmount)/100);
			// If the two-button dialog cannot be shown, the same summary is shown as a long toast
			// instead.
			try {
				dialogHelper.showTwoButtons("添加成功,"+amountStr, "完成", "取消", new MyAccountClickListener(MyAccountActivity.this), null);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showLongToast(MyAccountActivity.this, amountStr);
			}
		}
	}
	
}
