/*
 * Collects free text describing an error about a merchant and posts it to the server. merchantId,
 * userId, correctionType and the title text errorType come from the starting intent. A submit
 * listener calls submitReport, a text watcher is attached to the content field, and back presses
 * ask for confirmation before typed text is discarded.
 */
package com.gartania.android.queueup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * submit an error report for a merchant
 *
 */
public class ErrorReportActivity extends BaseActivity {

	private EditText contentEdit;
	private Button submitButton;
	private long merchantId;
	/**
	 * correction user id
	 */
	private long userId;
	/**
	 * correction type
	 */
	private String correctionType;
	/**
	 * error type name, shown as title
	 */
	private String errorType;
	private TextView titleView;
	TextView contentSizeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_report);
		contentEdit = (EditText)findViewById(R.id.error_report_content);
		submitButton = (Button)findViewById(R.id.error_report_submit);
		titleView = (TextView)findViewById(R.id.header_title_show);
		contentSizeView = (TextView)findViewById(R.id.error_report_contentSize);
		// Ids default to -1 when the extras are missing, and a null errorType keeps the layout's
		// header title.
		merchantId = getIntent().getLongExtra("merchantId", -1);
		userId = getIntent().getLongExtra("userId", -1);
		correctionType = getIntent().getStringExtra("correctionType");
		errorType = getIntent().getStringExtra("errorType");
		if(errorType!=null){
			titleView.setText(errorType);
		}
		findViewById(R.id.search_img).setVisibility(View.GONE);
		bindListeners();
	}

	private void bindListeners() {
		submitButton.setOnClickListener(new ErrorReportSubmitClickListener(this));
		//display content size
		contentEdit.addTextChangedListener(new ErrorReportTextWatcher(this));
	}

	/**
	 * submit error report
	 */
	final void submitReport() {
		// Only an exactly empty field is rejected; whitespace-only text passes and is sent as
		// typed.
		if(contentEdit.getText().toString().equals("")) {
			AppUtils.showShortToast(this, "请填写错误信息!");
			return;
		}
		LoadingDialog.showDialog(this, true);
		//create request parameters
		RequestParams params = QueueApplication.requestApi.submitBrandParam(merchantId, userId, correctionType, contentEdit.getText().toString());
		// The reply goes to ErrorReportCallback with this activity; the loading dialog opened
		// above is not closed in this class.
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,params, new ErrorReportCallback(this));
	}
	
	@Override
	public void onBackPressed() {
		//show back dialog
		if(!contentEdit.getText().toString().equals("")) {
			dialogHelper.showTwoButtons("确定要放弃填写的内容吗?", "确定", "取消",
					new ErrorReportBackClickListener(this),null);
			return;
		}
		super.onBackPressed();
	}
}
