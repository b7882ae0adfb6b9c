/*
 * Lets the user pick one of a merchant's queues and join it. onCreate reads the merchant id and
 * name from the intent extras, then posts a queue-list query; the reply fills a RadioGroup whose
 * button ids equal list indexes. Confirming maps selectedIndex back into the stored list, runs
 * login, user and network checks, and posts a join request. QueueRequestCallBack tells the two
 * replies apart by the type it was built with, and a successful join opens SuccessGetNumActivity
 * and closes this screen.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.QueueMapInfo;
import com.gartania.android.queueup.bean.QueueMapInfoReturnMsg;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class ChooseQueueActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private RadioGroup queueGroup;
	private Button confirmButton;
	private Button cancelButton;
	private long merchantId;
	private String merchantName;
	private long queueId;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Holds the parsed queue list; it stays null when the server returns no queues, and
	 * confirmChoose indexes into it with selectedIndex.
	 */
	private QueueMapInfoReturnMsg queueReturnMsg;
	private final int queueListType = 1;
	private final int joinQueueType = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_queue);
		initView();
		// initValue reads the bundle that initView stores, so this order is required and the
		// starting intent must carry extras.
		initValue();
		bindListeners();
		String userId = AppUtils.getUserId();
		requestData(QueueApplication.requestApi.queryMerchantQueue(merchantId,userId), queueListType);
	}
	
	/**
	 * init all view
	 */
	private void initView() {
		AppUtils.trace(getClass(), "initView");
		intent = getIntent();
		bundle = intent.getExtras();
		titleView = (TextView)findViewById(R.id.choose_queue_title);
		queueGroup = (RadioGroup)findViewById(R.id.queue_radiogroup);
		confirmButton = (Button) findViewById(R.id.queue_confirm_submit_btn);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.queue_cancel_submit_btn);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * set text value and get some values from the last activity's intent
	 */
	private void initValue() {
		AppUtils.trace(getClass(), "initValue");
		merchantId = bundle.getLong("merchantId");
		merchantName = bundle.getString("merchantName");
		titleView.setText(getString(R.string.choose_queue_text));
		confirmButton.setText(getString(R.string.confrimbtn_text));
		cancelButton.setText(getString(R.string.choose_queue_canceltext));
	}
	
	/**
	 * bind listener to views(RadioGroup could be listened)
	 */
	private void bindListeners() {
		queueGroup.setOnCheckedChangeListener(new ChooseQueueCheckedListener(this));
	}
	/**
	 * Position of the chosen queue in queueReturnMsg's list; -1 means nothing is chosen yet, which
	 * confirmChoose rejects with a prompt.
	 */
	int selectedIndex = -1;
	@Override
	public void onClick(View v) {
		AppUtils.trace(getClass(), "onClick");
		switch (v.getId()) {
		case R.id.queue_confirm_submit_btn:
			confirmChoose();
			break;
		case R.id.queue_cancel_submit_btn:
			cancelChoose();
			break;
		default:
			break;
		}
	}
	/**
	 * submit to merchant after choose
	 */
	private void confirmChoose() {
		AppUtils.trace(getClass(), "confirmChoose");
		if (selectedIndex < 0) {
			AppUtils.showShortToast(this, getString(R.string.choose_queue_text));
			return;
		}
		// Returns quietly when the login check fails; any redirect is left to
		// checkLoginOrRedirect.
		if (!AppUtils.checkLoginOrRedirect(ChooseQueueActivity.this)) {
			return;
		}
		//read user info
		String userInfoStr = AppUtils.getUserInfo();
		// Radio button ids were set to list positions, so e.g. the third button (id 2) selects
		// get(2) here.
		QueueMapInfo queueMapInfo = (QueueMapInfo) queueReturnMsg.getReturnMsg().get(selectedIndex);
		try {
			queueId = queueMapInfo.getQueueId();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AppUtils.trace(getClass(), "userInfo = "+userInfoStr);
		if (userInfoStr == null || "".equals(userInfoStr.trim())) {
			return;
		}
		
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showShortToast(ChooseQueueActivity.this, getString(R.string.no_net));
			return;
		}
		if(AppUtils.getCurrentUserInfo()==null||AppUtils.getCurrentUserInfo().getUserId()==null) {
			return;
		}
		// Sends the queue id and merchant id as strings with an empty fourth argument; the reply
		// is handled as type 2.
		requestData(QueueApplication.requestApi.submitQueue(String.valueOf(queueId),String.valueOf(merchantId), AppUtils.getUserId(), ""), joinQueueType);
	}
	
	/**
	 * cancel choose
	 */
	private void cancelChoose() {
		AppUtils.trace(getClass(), "cancelChoose");
		// -1 equals Activity.RESULT_OK, so the caller receives the OK result code on cancel too.
		setResult(-1);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppUtils.trace(getClass(), "onTouchEvent");
		// Any touch that no child view consumes closes the screen the same way as cancel.
		setResult(-1);
		finish();
		return super.onTouchEvent(event);
	}
	
	private void requestData(RequestParams params,int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, new QueueRequestCallBack(requestType));
	}

	class QueueRequestCallBack extends RequestCallBack<String>{
		private int requestType;
		public QueueRequestCallBack(int type){
			requestType = type;
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess"+responseInfo.result);
			switch (requestType) {
			case 1://queue list
				String queueListJsonStr = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				// returnMsg must be non-null, not empty and not an empty object, and its queueList
				// must not be an empty array, before Gson parses it into QueueMapInfo items using
				// the type from ChooseQueueTypeToken.
				if(queueListJsonStr!=null&&!"{}".equals(queueListJsonStr)&&!"".equals(queueListJsonStr)){
					String info = AppUtils.jsonStringField(queueListJsonStr, "queueList");
					if(info!=null&&!"[]".equals(info)){
						queueReturnMsg = new QueueMapInfoReturnMsg();
						Type type = new ChooseQueueTypeToken(this).getType(); 
				        List<QueueMapInfo> content = new Gson().fromJson(info, type);
				        queueReturnMsg.setReturnMsg(content);
					}
				}
				// With no parsed queues the title shows a notice that the merchant has no queue
				// info, and the buttons and radio group are hidden.
				if(queueReturnMsg==null||queueReturnMsg.getReturnMsg()==null||queueReturnMsg.getReturnMsg().size()<=0){
					titleView.setText("此商家暂时没有队列信息!");
					confirmButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.GONE);
					queueGroup.setVisibility(View.GONE);
					break;
				}
				addRadioItems(queueReturnMsg.getReturnMsg());
				break;
			case 2://join the queue
				AppUtils.trace(getClass(), responseInfo.result);
				String info;
				try {
					info = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
					// returnMsg is checked for two plain markers before being read as JSON: "123"
					// shows an already-in-queue toast and "false" shows the input_phonenum_toast4
					// message.
					if("123".equals(info)){
						AppUtils.showShortToast(ChooseQueueActivity.this, "你已经在此商家队列中!");
						break;
					}
					if("false".equals(info)){
						AppUtils.showShortToast(ChooseQueueActivity.this, getString(R.string.input_phonenum_toast4));
						break;
					}
					// Otherwise returnMsg holds JSON whose queueSeq and queueCount are forwarded
					// as strings to the success screen.
					String queueSeqStr = AppUtils.jsonStringField(info, "queueSeq");
					String queueCountStr = AppUtils.jsonStringField(info, "queueCount");
					Intent queueIntent = new Intent();
					queueIntent.setClass(ChooseQueueActivity.this, SuccessGetNumActivity.class);
					queueIntent.putExtra("merchantName",merchantName);
					queueIntent.putExtra("queueSeq",queueSeqStr);
					queueIntent.putExtra("queueCount",queueCountStr);
					startActivity(queueIntent);
					ChooseQueueActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Each break in case 2, including those inside the try block, only leaves the switch,
			// so the dialog is dismissed for every outcome that reaches here.
			LoadingDialog.dismissDialog();
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			AppUtils.showShortToast(ChooseQueueActivity.this, getString(R.string.time_out));
			LoadingDialog.dismissDialog();
		}
		
	}
	/**
	 * add all queue branches to the RadioGroup
	 * 
	 * @param merchantQueueList
	 *            queue list data
	 */
	private void addRadioItems(List<QueueMapInfo> merchantQueueList) {
		AppUtils.trace(getClass(), "addRadioGroupItemView");
		// Each button gets its list index as id so the checked id maps straight to a QueueMapInfo;
		// the label is the name plus the count in brackets, e.g. Main[5].
		int length = merchantQueueList.size();
		for (int i = 0; i < length; i++) {
			QueueMapInfo queueMapInfo = merchantQueueList.get(i);
			RadioButton rb = new RadioButton(getApplicationContext());
			rb.setId(i);// set queue branch id
			rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
			rb.setTextColor(Color.BLACK);
			rb.setText(queueMapInfo.getQueueName() + "[" + queueMapInfo.getCount() + "]");
			queueGroup.addView(rb);
		}
	}
}
