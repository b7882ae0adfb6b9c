/*
 * Shows the just-paid order in a one-row details list. From the back button, the base finish(View)
 * callback or system Back, it replaces itself with the matching order list screen. Everything
 * comes from launch extras read in initData: the serialized order fills the list, isOtherPay and
 * orderType pick the destination in returnToOrderList, and the merchant id, name and intentFlag
 * are forwarded to it.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartania.android.queueup.adapter.OrderDetailsAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.OrderDetailsInfo;
import com.gartania.android.queueup.custview.NoScrollListView;
import com.gartania.android.queueup.ui.directbuy.DirectBuyOrderActivity;
import com.gartania.android.queueup.ui.groupshop.GroupOrderListActivity;
import com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivity;
import com.gartania.android.queueup.ui.myinfo.MyOtherPayOrderActivity;
import com.gartania.android.queueup.ui.myinfo.MyRoomOrderActivity;
import com.gartania.android.queueup.ui.myinfo.MyTakeoutOrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款成功
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private NoScrollListView listView;
	private Button backButton;
	private TextView titleView;
	private boolean otherPay;
	private long merchantId;
	private String merchantName;
	String orderSeq,orderType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		initViews();
		initData();
	}
	
	@Override
	public void finish(View view) {
		returnToOrderList();
	}
	
	@Override
	public void onBackPressed() {
		returnToOrderList();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.header_title_show);
		listView = (NoScrollListView) findViewById(R.id.pay_success_listview);
		backButton = (Button) findViewById(R.id.pay_success_back);
		backButton.setOnClickListener(this);
	}

	private void initData() {
		// merchantId defaults to 0 when the extra is absent; these values are only used later to
		// build the return intent.
		merchantId = getIntent().getLongExtra("merchantId", 0l);
		merchantName = getIntent().getStringExtra("merchantName");
		orderSeq = getIntent().getStringExtra("orderSeq");
		orderType = getIntent().getStringExtra("orderType");
		otherPay = getIntent().getBooleanExtra("isOtherPay", false);
		OrderDetailsInfo orderDetailsInfo = (OrderDetailsInfo)getIntent().getSerializableExtra("orderDetailsInfo");
		// The adapter always gets a one-element list holding the order passed in by the caller.
		List<OrderDetailsInfo> list = new ArrayList<OrderDetailsInfo>();
		list.add(orderDetailsInfo);
		OrderDetailsAdapter adapter = new OrderDetailsAdapter(this, list);
		listView.setAdapter(adapter);
		titleView.setText("费用支付");
		listView.setOnItemClickListener(new PaySuccessItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_success_back:
			returnToOrderList();
			break;
		}
	}

	private void returnToOrderList() {
		Intent intent = new Intent();
		// isOtherPay takes priority over orderType; otherwise TAKEAWAY, REPAST and ROOM map to
		// their list screens and share the extras below.
		if(otherPay){
			intent.setClass(this, MyOtherPayOrderActivity.class);
		}else {
			if("TAKEAWAY".equals(orderType))
				intent.setClass(this, MyTakeoutOrderActivity.class);
			else if("REPAST".equals(orderType))
				intent.setClass(this, MyNomalOrderActivity.class);
			else if("ROOM".equals(orderType))
				intent.setClass(this, MyRoomOrderActivity.class);
			else if("GROUP_PURCHASE".equals(orderType)){
				// Group-purchase and pay-bill lists are started without the refresh and merchant
				// extras, hence the early return.
				intent.setClass(this, GroupOrderListActivity.class);
				startActivity(intent);
				finish();
				return ;
			}else if("PAY_BILL".equals(orderType)){
				intent.setClass(this, DirectBuyOrderActivity.class);
				startActivity(intent);
				finish();
				return ;
			}
		}
		// The remaining destinations receive needRefresh=true, the merchant id and name, and the
		// caller's intentFlag, which defaults to 1 when absent.
		intent.putExtra("needRefresh", true);
		intent.putExtra("merchant_id", merchantId);
		intent.putExtra("merchant_id", merchantId);
		intent.putExtra("merchant_name", merchantName);
		intent.putExtra("intentFlag", getIntent().getIntExtra("intentFlag",1));
		startActivity(intent);
		// Finishing removes this success screen, so Back from the order list does not return to
		// it.
		finish();
	}

}
