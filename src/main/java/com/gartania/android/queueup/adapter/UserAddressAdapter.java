/*
 * Shows the user's saved delivery addresses and handles setting a default, editing and deleting
 * them. getView binds each row and attaches AddressActionListener to its action views, with the
 * row position as their tag. The listener either posts a set-default request, opens
 * TakeOutInputInfoActivity for editing, or asks for confirmation through the shared dialog, whose
 * confirm button posts a delete request. AddressRequestCallback handles both replies: a successful
 * set-default rewrites every default flag and returns the list to the calling activity, and a
 * successful delete removes the row and refreshes the list.
 */
package com.gartania.android.queueup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.custview.AlertDialogHelper;
import com.gartania.android.queueup.ui.outside.TakeOutInputInfoActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 用户地址
 */
public class UserAddressAdapter extends BaseAdapter {
	Context context;
	AlertDialogHelper confirmDialog;
	
	private ArrayList<UserAddress> addresses;
	HttpUtils http;
	/**
	 * Request code used when starting the edit screen; getRequestCode exposes it so the hosting
	 * activity can match the result.
	 */
	private int addressRequestCode = 100;
	
	public UserAddressAdapter(Context context, ArrayList<UserAddress> addresses, AlertDialogHelper dialog){
		this.context = context;
		this.addresses = addresses;
		// The HTTP client is built with a 120000 ms (two-minute) timeout.
		http = new HttpUtils(120000);
		confirmDialog = dialog;
	}
	
	@Override
	public int getCount() {
		return addresses == null?0:addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return getAddress(position);
	}
	
	public UserAddress getAddress(int position){
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AddressViewHolder holder;
		if (view == null) {
			holder = new AddressViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.user_address_list_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.address_user_name);
			holder.phoneView = (TextView) view
					.findViewById(R.id.address_user_phone);
			holder.addressView = (TextView) view
					.findViewById(R.id.address_user_address);
			holder.currentView = (TextView) view
					.findViewById(R.id.address_user_current);
			holder.updateView = (TextView) view
					.findViewById(R.id.address_user_update);
			holder.deleteView = (TextView) view
					.findViewById(R.id.address_user_delete);
			holder.checkImage = (ImageView) view
					.findViewById(R.id.address_user_check);

			view.setTag(holder);
		} else {
			holder = (AddressViewHolder) view.getTag();
		}
		UserAddress address = getAddress(position);
		
		holder.nameView.setText(address.getConnectPerson());
		holder.phoneView.setText(address.getConnectNbr());
		holder.addressView.setText(address.getAddress());
		
		// The default address shows the check mark and a label with no click handler, so it cannot
		// be set as default again. Other rows get a clickable set-default label instead.
		if("Y".equals(address.getDefaultFlag())){
			holder.checkImage.setVisibility(View.VISIBLE);
			holder.currentView.setText("默认地址");
			holder.currentView.setOnClickListener(null);
			holder.currentView.setTextColor(context.getResources().getColor(R.color.app_base_red));
		}
		else{
			holder.currentView.setText("设置默认");
			holder.currentView.setOnClickListener(new AddressActionListener());
			holder.currentView.setTextColor(context.getResources().getColor(R.color.take_out_tv_graycolor));
			
			holder.checkImage.setVisibility(View.GONE);
		}
		
		// Tags are refreshed on every bind so that a recycled row's buttons act on its current
		// position.
		holder.currentView.setTag(position);
		holder.updateView.setTag(position);
		holder.deleteView.setTag(position);
		holder.updateView.setOnClickListener(new AddressActionListener());
		holder.deleteView.setOnClickListener(new AddressActionListener());
		
		
		return view;
	}

	class AddressViewHolder {
		private TextView nameView;
		private TextView phoneView;
		private TextView addressView;
		private TextView currentView;
		private TextView updateView;
		private TextView deleteView;
		private ImageView checkImage;
	}
	
	class AddressActionListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getTag() == null)
				return;
			// The tag is the Integer set in getView, parsed back through its string form.
			int position = Integer.parseInt(v.getTag().toString());
			UserAddress address = addresses.get(position);
			
			switch (v.getId()) {
			case R.id.address_user_current:
				// The loading dialog shown here is dismissed by AddressRequestCallback on both
				// success and failure.
				LoadingDialog.showDialog(context, true);
				
				RequestParams requestParams = QueueApplication.requestApi.setDefaultAddress(address.getAddressId(), address.getUserId());
				AddressRequestCallback requestCallback = new AddressRequestCallback(setDefaultRequest, position);
				
				requestHandler = http.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, requestParams,  requestCallback);
				
				break;
			case R.id.address_user_update:
				// The edit screen receives the address and its position and is started for a
				// result on the context, which must therefore be an Activity.
				Intent intent = new Intent(context, TakeOutInputInfoActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("position", position);
				((Activity)context).startActivityForResult(intent, addressRequestCode);
				break;
				
			case R.id.address_user_delete:
				// Only the confirm button gets a listener; cancel is passed null.
				confirmDialog.showTwoButtons("确定要删除此联系人信息?", "确定", "取消",new DeleteAddressClickListener(this, address, position) ,null);
				break;
			}
			
		}
		
	}
	
	class DeleteAddressClickListener implements View.OnClickListener{
		private final UserAddress address;
		private final int position;
		
		DeleteAddressClickListener(AddressActionListener addressActionListener, UserAddress address, int position){
			this.address = address;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// The confirmation is dismissed before the delete is posted, so the loading dialog
			// takes its place.
			confirmDialog.dismiss();
			LoadingDialog.showDialog(context, true);
			
			RequestParams requestParams = QueueApplication.requestApi.deleteAddress(address.getAddressId());
			AddressRequestCallback requestCallback = new AddressRequestCallback(deleteRequest, position);
			
			http.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, requestParams, requestCallback);
		}  
		
	}
	
	private HttpHandler<String> requestHandler;
	private final static int setDefaultRequest = 1;
	private final static int deleteRequest = 2;
	/**
	 * Carries the request type and the row position captured at send time; onSuccess switches on
	 * the type to decide how to treat the reply.
	 */
	class AddressRequestCallback extends RequestCallBack<String>{
		private int requestType;
		private int position;
		
		public AddressRequestCallback(int requestType, int position){
			this.requestType = requestType;
			this.position = position;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(context, context.getResources().getString(R.string.time_out));
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseBody) {
			LoadingDialog.dismissDialog();
			
			// Both requests report success as the string "true" in the returnMsg field of the JSON
			// reply; any other value is treated as failure.
			String mlist = AppUtils.jsonStringField(responseBody.result, "returnMsg");
			switch (requestType) {
			case setDefaultRequest:
				if("true".equals(mlist)){
					// Exactly one address ends up flagged "Y": with 3 addresses and position 1,
					// the flags become N, Y, N.
					for (int i = 0; i < addresses.size(); i++) {
						if(i == position)
							addresses.get(i).setDefaultFlag("Y");
						else
							addresses.get(i).setDefaultFlag("N");
					}
					
					//回到刷外卖选页面,并且更新地址,设定选中的位置
					Intent intent = new Intent();
					// The updated list and the chosen index are returned to the caller, and the
					// address screen then closes itself.
					intent.putExtra("addressList", addresses);
					intent.putExtra("selectPosition", position);
					((Activity)context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
			
				}
				else{
					AppUtils.showShortToast(context, "设置默认地址失败!");
				}
				break;
			case deleteRequest:
				if("true".equals(mlist)){
					// Removing by the stored index shifts later rows up; notifyDataSetChanged
					// rebinds them so their tags get their new positions.
					addresses.remove(position);
					notifyDataSetChanged();
			
				}
				else{
					AppUtils.showShortToast(context, "删除地址失败!");
				}
				break;
			}
		}
	}
	
	public int getRequestCode(){
		return this.addressRequestCode;
	}
}
