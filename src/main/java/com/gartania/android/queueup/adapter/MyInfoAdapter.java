/*
 * Shows the user's messages and handles the row buttons for details and delete. getView binds each
 * row and registers this adapter as click listener on both buttons, with the row position in a
 * keyed tag. onClick reads that tag. Details starts MyInfoDetailsActivity with the message. Delete
 * stores the position in selectedPosition and opens a confirmation dialog whose confirm button
 * runs DeleteClickListener. That listener calls deleteMessage, which sends a POST, and
 * DeleteCallback then removes the entry at selectedPosition from the activity's list. Because of
 * this shared field, the position must be recorded before the confirmation is shown.
 */
package com.gartania.android.queueup.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserMsgInfo;
import com.gartania.android.queueup.custview.AlertDialogHelper;
import com.gartania.android.queueup.ui.myinfo.MyInfoDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.MyInfoListActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class MyInfoAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * In xUtils this constructor argument is the connection timeout in milliseconds, 120000 here,
	 * which is two minutes.
	 */
	private final HttpUtils httpUtils = new HttpUtils(120000);
	
	public class MyInfoViewHolder {
		public TextView titleView;
		public TextView dateView;
		public TextView contentView;
		public TextView detailsView;
		public ImageView deleteView;
	}

	List<UserMsgInfo> messages;
	private MyInfoListActivity activity;
	/**
	 * Shared with DeleteClickListener, which dismisses it when the user confirms.
	 */
	AlertDialogHelper dialog;
	/**
	 * Written by onClick when delete is tapped and read by DeleteCallback.onSuccess to choose the
	 * entry to remove.
	 */
	private int selectedPosition;

	public MyInfoAdapter(MyInfoListActivity activity, List<UserMsgInfo> messages, AlertDialogHelper dialog) {
		super();
		this.activity = activity;
		this.messages = messages;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return (this.messages == null) ? 0 : this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyInfoViewHolder holder;
		if (convertView == null) {
			holder = new MyInfoViewHolder();
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.my_info_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.my_info_list_item_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.my_info_list_item_date);
			holder.contentView = (TextView) convertView.findViewById(R.id.my_info_list_item_content);
			holder.detailsView = (TextView) convertView.findViewById(R.id.my_info_list_item_details);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.my_info_list_item_deletebtn);
			convertView.setTag(holder);
		} else {
			holder = (MyInfoViewHolder) convertView.getTag();
		}
		
		// Limits each row's content to two lines; the full text is reached through the details
		// button.
		holder.contentView.setMaxLines(2);
		
		holder.titleView.setText(messages.get(position).getMessageTitle());

		// The line reads as the formatted send date, four spaces, then the sender name, or a fixed
		// system label when the sender is null.
		holder.dateView.setText(AppUtils.formatDate(
				messages.get(position).getSendDate(), "yyyy-MM-dd HH:mm:ss") +
				"    " +
				(messages.get(position).getSenderName() == null ? "系统" : messages.get(position).getSenderName()));
		
		holder.contentView.setText(messages.get(position).getMessageContent());
		
		holder.detailsView.setText("查看详情");
		
		// One listener instance serves every row, so onClick tells the buttons apart by view id
		// and the rows apart by the position tag.
		holder.detailsView.setOnClickListener(this);
		holder.deleteView.setOnClickListener(this);
		
		// to set current position as view tag
		holder.detailsView.setTag(R.id.position, Integer.valueOf(position));
		holder.deleteView.setTag(R.id.position, Integer.valueOf(position));
		return convertView;
	}
	
	void deleteMessage(long messageId) {
		// The id is turned into text before being passed to the request builder.
		RequestParams params = QueueApplication.requestApi.deleteMessage(messageId+"");

		sendRequest(params, 0);
	}
	
	class DeleteCallback extends RequestCallBack<String> {
		private int position;
		
		public DeleteCallback(int position) {
			this.position = position;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The loading dialog opened in sendRequest is closed on both outcomes.
			LoadingDialog.dismissDialog();
			
			AppUtils.showShortToast(activity, activity.getResources().getString(R.string.time_out));
		}

		@Override
		public void onSuccess(ResponseInfo<String> aesContent) {
			LoadingDialog.dismissDialog();
			
			String json = aesContent.result;
			
			// The delete counts as done only when the response JSON has returnMsg equal to the
			// string "true"; any other value shows the failure toast and leaves the list as it is.
			if ("true".equals(AppUtils.jsonStringField(json, "returnMsg"))) {
				// remove deleted message from list
				activity.messages.remove(selectedPosition);
				AppUtils.showShortToast(activity, "成功删除");
				
				notifyDataSetChanged();
			} else {
				AppUtils.showShortToast(activity, "删除失败");
			}
		}
	}
	
	private void sendRequest(RequestParams params, int position) {
		AppUtils.trace(getClass(), "connect to web server");
		// Shows a blocking loading dialog before the request goes out; both callback branches
		// dismiss it.
		LoadingDialog.showDialog(activity,true);
		DeleteCallback callback = new DeleteCallback(position);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, callback);
	}

	@Override
	public void onClick(View view) {
		// The tag was stored as an Integer and is read back through its string form.
		int position = Integer.valueOf(view.getTag(R.id.position).toString());
		
		switch(view.getId()) {
		case R.id.my_info_list_item_deletebtn:
			selectedPosition = position;
			
			// The deletion itself waits for the dialog's confirm button; the second button gets a
			// null listener, so it runs nothing from here.
			confirmDelete(position);
			break;
		case R.id.my_info_list_item_details:
			Intent i = new Intent(activity, MyInfoDetailsActivity.class);
			i.putExtra("UserMsgInfo", messages.get(position));
			
			activity.startActivity(i);
			break;
		}
	}
	
	public void confirmDelete(int position) {
        dialog.showTwoButtons("确认删除本条信息？",
        		"删除", "点错了", new DeleteClickListener(this, position), null);
	}
}
