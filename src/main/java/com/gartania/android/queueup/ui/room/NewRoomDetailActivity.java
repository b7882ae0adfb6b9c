/*
 * Shows one merchant's rooms for a date range and starts a booking. initViews reads merchantName,
 * merchantId, startDate, endDate and days from the launching intent, and loadDetail then posts a
 * booking query. DetailCallback parses the "returnMsg" part into detailData and calls showDetail
 * when a merchant is present. showDetail fills the header and binds the product groups to the
 * expandable list. The list's reserve buttons call back into onClick, which checks login and
 * passes the chosen item to goToOrder.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.NoScrollExpandableListView;
import com.gartania.android.queueup.ui.room.adapter.RoomDetailAdapter;
import com.gartania.android.queueup.ui.room.bean.RoomDetail;
import com.gartania.android.queueup.ui.room.bean.RoomDetail.ProductGroup.ProductItem;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.gartania.android.queueup.util.AppConstants;

public class NewRoomDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Carried by DetailCallback so that onSuccess knows how to parse the reply.
	 */
	private static final int REQUEST_DETAIL = 1;
	private RelativeLayout parentLayout;
	private TextView titleText;
	private TextView commentText;
	private TextView descText;
	private TextView merchantDescText;
	private TextView addressText;
	private ImageView roomImageView;
	private TextView imageCountText;
	private TextView startDateText;
	private NoScrollExpandableListView expandList;
	private RoomDetailAdapter roomAdapter;

	private EmptyDataView loadingDialog;
	private List<String> imageNames=new ArrayList<String>();
	private String merchantName;
	private String merchantId;
	private String startDate;
	private String endDate;
	/**
	 * Kept as the intent's string and parsed to a number only in goToOrder.
	 */
	private String days;
	private RoomDetail detailData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_room_detail);

		
		initViews();
		
		// Order matters: initViews must first read merchantId and the dates from the intent, or
		// the query is built with nulls.
		loadDetail();
	}
	
	private void showDetail(){
		try {
			// remark is expected to hold a JSON array of objects, each with "imageName". If
			// parsing fails partway, the names collected so far are kept and the rest are skipped.
			JSONArray array=new JSONArray(detailData.getRemark());
			for (int i = 0; i < array.length(); i++) {
				String name=array.getJSONObject(i).getString("imageName");
				imageNames.add(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!imageNames.isEmpty()) {
			// Only the first image is displayed, while the count below reports all of them.
			ImageLoaderHelper.getInstance().display(roomImageView,imageNames.get(0));
		}
		addressText.setText(detailData.getMerchant().getAddress());
		imageCountText.setText(imageNames.size()+"张");
		// Shows days exactly as the intent passed it, without recomputing it from endDate.
		startDateText.setText(startDate+"入住"+days+"晚");
		
	     roomAdapter=new RoomDetailAdapter(this, detailData.getProductGroups());
	     // This activity is the child click listener, so the reserve buttons land in onClick.
	     roomAdapter.setChildClickListener(this);
		expandList.setAdapter(roomAdapter);
	}

	private void initViews() {
		loadingDialog=new EmptyDataView(this);
		parentLayout=(RelativeLayout) findViewById(R.id.new_room_detail_parent_rl);
		titleText=(TextView) findViewById(R.id.header_title_show);
		commentText=(TextView) findViewById(R.id.new_room_detail_comment);
		descText=(TextView) findViewById(R.id.new_room_detail_desc);
		merchantDescText=(TextView) findViewById(R.id.new_room_detail_merchant_desc);
		addressText=(TextView) findViewById(R.id.new_room_detail_address);
		roomImageView=(ImageView) findViewById(R.id.new_room_detail_imgs);
		imageCountText=(TextView) findViewById(R.id.new_room_detail_img_size);
		startDateText=(TextView) findViewById(R.id.new_room_detail_start_date);
		expandList=(NoScrollExpandableListView) findViewById(R.id.new_room_detail_expand_listview);
	
		commentText.setOnClickListener(this);
		descText.setOnClickListener(this);
		roomImageView.setOnClickListener(this);
		addressText.setOnClickListener(this);
		
		merchantName=getIntent().getStringExtra("merchantName");
		merchantId=getIntent().getStringExtra("merchantId");
		startDate=getIntent().getStringExtra("startDate");
		endDate=getIntent().getStringExtra("endDate");
		days=getIntent().getStringExtra("days");
		
		titleText.setText(merchantName);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_room_detail_child_item_reservation:// 预订
			// If checkLoginOrRedirect returns false, nothing else happens here.
			if (AppUtils.checkLoginOrRedirect(this)) {
				// The tag is read as "groupPosition,childPosition"; for example, "1,0" picks child
				// 0 of group 1.
				String[] position = view.getTag().toString().split(",");
				goToOrder(roomAdapter.getChildItem(Integer.parseInt(position[0]), Integer.parseInt(position[1])));
			}
			break;
		}
	}

	/**
	 * 跳转到订单页面
	 */
	private void goToOrder(ProductItem item) {
		// Always builds a single room with a count of 1.
		MerchantRoom room = new MerchantRoom();
		room.setRoomId(Long.valueOf(item.getItemId()));
		room.setMerchantId(Long.valueOf(merchantId));
		room.setRoomName(item.getName());
		// The price is scaled by 100 before storing; for example, a price of 12.5 is stored as
		// 1250.0.
		room.setValue(item.getPrice() * 100d);
		room.setRoomCount(1);
		ArrayList<MerchantRoom> rooms = new ArrayList<MerchantRoom>();
		rooms.add(room);

		Intent intent = new Intent(this, WriteRoomInfoActivity.class);
		intent.putExtra("roomList", rooms);
		intent.putExtra("merchantId", Long.parseLong(merchantId));
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.putExtra("roomCount", 1);
		// Total is the stored value times the nights, rounded by roundTo2; for example, 1250.0 ×
		// "2" gives 2500.0. parseInt throws if days is null or not numeric, and parseLong does the
		// same for merchantId.
		intent.putExtra("totalMoney", AppUtils.roundTo2(room.getValue() * Integer.parseInt(days)));
		intent.putExtra("isShowRightIcon", true);
		startActivity(intent);
	}
	
	private void loadDetail(){
		RequestParams params=QueueApplication.requestApi.queryMerchantBookingByDate(merchantId, startDate, endDate);		
		// The parameters come from the shared requestApi and are posted to AXIS_URL.
		postRequest(AppConstants.AXIS_URL, params, REQUEST_DETAIL);
	}
	
	private void postRequest(String url,RequestParams params,int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		// The dialog is shown before sending, and both onSuccess and onFailure dismiss it.
		LoadingDialog.showDialog(this,true);
		
		DetailCallback callback=new DetailCallback(requestType);
		// httpUtils is inherited from BaseActivity.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,callback);
	}
	
	/**
	 * 请求数据的返回值
	 *
	 */
	class DetailCallback extends RequestCallBack<String>{
		private int requestType;	
		
		public DetailCallback(int requestType){
			this.requestType=requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "result=" + responseInfo.result);
			LoadingDialog.dismissDialog();
			
			switch(this.requestType){
			case REQUEST_DETAIL:
				// The reply is parsed in two stages: first the "returnMsg" field is pulled out as
				// a string, then that string is mapped onto RoomDetail.
				String json=AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				detailData= AppUtils.fromJson(json, RoomDetail.class);
				
				// Without a merchant, nothing is rendered and the screen stays empty.
				if(detailData.getMerchant()!=null){
					showDetail();
				}
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure = " + msg + ",error=" + error);
			// Failure only logs the error and closes the dialog; it does not retry or show a
			// message.
			LoadingDialog.dismissDialog();
		}
	}
}
