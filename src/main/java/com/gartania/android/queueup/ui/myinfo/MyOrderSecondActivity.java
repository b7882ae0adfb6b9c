/*
 * Shows a menu of order categories and sends the user to the matching order list screen. initViews
 * binds each category view to this activity as its click listener. onClick maps the tapped view's
 * id to a target activity and starts it with a fresh Intent. The header title also works as a
 * link, leading to MyOrderMainActivity.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.directbuy.DirectBuyOrderActivity;
import com.gartania.android.queueup.ui.groupshop.GroupOrderListActivity;

/***
 * 订单列表分类显示
 *
 */
public class MyOrderSecondActivity extends BaseActivity implements View.OnClickListener {

	private TextView normalButton, groupButton;
	private TextView roomButton,takeoutButton;
	private TextView otherButton;
	private TextView titleView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_second);
		
		initViews();
	}
	
	private void initViews(){
		titleView = (TextView)findViewById(R.id.header_title_show);
		titleView.setText("我的订单");
		// The title gets the same listener as the category entries, so onClick treats it as one
		// more destination.
		titleView.setOnClickListener(this);
		
		normalButton = (TextView)findViewById(R.id.my_order_second_normal);
		takeoutButton=(TextView)findViewById(R.id.my_order_second_takeout);
		roomButton = (TextView)findViewById(R.id.my_order_second_room);
		otherButton = (TextView)findViewById(R.id.my_order_second_other);
		groupButton=(TextView)findViewById(R.id.my_order_second_group);
		// The direct-buy entry has no field; it is looked up and given the listener in one step.
		findViewById(R.id.my_order_second_buy).setOnClickListener(this);
		normalButton.setOnClickListener(this);
		takeoutButton.setOnClickListener(this);
		roomButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		groupButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		// Each case only picks the target class, and the single startActivity call after the
		// switch launches it. A new category therefore needs both a case here and a listener in
		// initViews.
		switch (v.getId()) {
		case R.id.header_title_show:
			intent.setClass(MyOrderSecondActivity.this, MyOrderMainActivity.class);
			break;
		case R.id.my_order_second_normal:
			intent.setClass(MyOrderSecondActivity.this, MyNomalOrderActivity.class);
			break;
		case R.id.my_order_second_takeout:
			intent.setClass(MyOrderSecondActivity.this, MyTakeoutOrderActivity.class);
			break;
		case R.id.my_order_second_room:
			intent.setClass(MyOrderSecondActivity.this, MyRoomOrderActivity.class);
			break;
		case R.id.my_order_second_other:
			intent.setClass(MyOrderSecondActivity.this, MyOtherPayOrderActivity.class);
			break;
		case R.id.my_order_second_group:
			intent.setClass(MyOrderSecondActivity.this, GroupOrderListActivity.class);
			break;
		case R.id.my_order_second_buy:
			intent.setClass(MyOrderSecondActivity.this, DirectBuyOrderActivity.class);
			break;

		default:
			break;
		}
		
		startActivity(intent);
	}

}
