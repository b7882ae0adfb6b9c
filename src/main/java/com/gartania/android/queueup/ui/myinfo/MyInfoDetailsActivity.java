/*
 * Shows one user message, passed in the launching intent as the serializable "UserMsgInfo" extra,
 * and can delete it on the server. onCreate reads the extra, then initViews turns the header's
 * right icon into a rubbish bin, and bindData fills the title, date line and content.
 * showDeleteConfirm opens a two-button dialog whose confirm listener receives this activity.
 * deleteMessage posts a request built by QueueApplication.requestApi to AppConstants.AXIS_URL, and
 * DeleteCallback hides the loading dialog, then either finishes the screen or shows a toast.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserMsgInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 
 *我的信息详情   消息明细
 */
public class MyInfoDetailsActivity extends BaseActivity{
	
	private TextView titleText;
	private TextView dateText;
	private TextView contentText;
	private TextView headerTitleText;
	private ImageView  deleteButton;
	
	/**
	 * Read from the intent before bindData dereferences it, so the launching intent must carry the
	 * UserMsgInfo extra.
	 */
	UserMsgInfo msgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_details);
		msgInfo=(UserMsgInfo)getIntent().getSerializableExtra("UserMsgInfo");
		initViews();
		bindData(msgInfo);
	}
	private void initViews() {
		titleText=(TextView) findViewById(R.id.my_info_details_title);
		dateText=(TextView) findViewById(R.id.my_info_details_date);
		contentText=(TextView) findViewById(R.id.my_info_details_content);
		deleteButton= (ImageView) findViewById(R.id.search_img);
		deleteButton.setImageResource(R.drawable.del_rubbish_box);
		headerTitleText=(TextView) findViewById(R.id.header_title_show);
		// The click is handed to MyInfoDetailsBackClickListener together with this activity.
		deleteButton.setOnClickListener(new MyInfoDetailsBackClickListener(this));
		
		
	}
	
	public void showDeleteConfirm(){
		dialogHelper.showTwoButtons(
				"确认删除本条信息？", "删除", "点错了",
				new MyInfoDetailsDeleteClickListener(MyInfoDetailsActivity.this), null);
	}
	
	private void bindData(UserMsgInfo msgInfo) {
		headerTitleText.setText("我的消息");
		titleText.setText(msgInfo.getMessageTitle());
		// The date line is the formatted send date, four spaces, then the sender name, with "系统"
		// used when the sender is null.
		dateText.setText(AppUtils.formatDate(
				msgInfo.getSendDate(),"yyyy-MM-dd HH:mm:ss") +"    "+
				(msgInfo.getSenderName() ==null?"系统":msgInfo.getSenderName()));
		contentText.setText(msgInfo.getMessageContent());
		
	}
	
	void deleteMessage(long lotteryId) {
		
		// The id is turned into a string by concatenation before it goes into the request
		// parameters.
		RequestParams params = QueueApplication.requestApi.deleteMessage(lotteryId+"");
		
		sendRequest(params,0);
	}

	private void sendRequest(RequestParams params,int mode) {
		
		AppUtils.trace(getClass(), "connect to web server");
		// The loading dialog shown here is dismissed on both the success path and the failure path
		// of DeleteCallback.
		LoadingDialog.showDialog(this, true);
		DeleteCallback callback = new DeleteCallback(mode);
        httpUtils.send(HttpRequest.HttpMethod.POST,
        		AppConstants.AXIS_URL, params, callback);
			
	}

	class DeleteCallback extends RequestCallBack<String> {
		private int mode;
		public DeleteCallback(int mode1){
			super();
			this.mode = mode1;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(MyInfoDetailsActivity.this, getResources()
					.getString(R.string.time_out));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			// Only a returnMsg field equal to the string "true" counts as deleted; the screen then
			// finishes, and any other value keeps it open with a failure toast.
			if("true".equals(AppUtils.jsonStringField(responseInfo.result, "returnMsg"))){
				AppUtils.showShortToast(getApplicationContext(), "成功删除");	
				finish();
			}else{
				AppUtils.showShortToast(getApplicationContext(), "删除失败");
			}
		}

	}


}
