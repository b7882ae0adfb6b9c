/*
 * Shows a merchant rating screen. onCreate reads the merchant id, name and order type from the
 * launching Intent, wires the views, and at once posts a comment-score query whose reply fills the
 * overall bar. A tap on the recommended-dish text opens EstimateRecommendedActivity for the same
 * merchant id. The submit button checks three star ratings, the review text and the average spend,
 * then posts them with the current user's id. Both requests go through one callback class keyed by
 * a request-type constant, and the shared loading dialog is shown before each send and dismissed
 * on both success and failure.
 */
package com.gartania.android.queueup.ui.estimate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 商家评价界面
 * 
 */
public class EstimateMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 评价请求
	 */
	private static final int REQUEST_SUBMIT = 1;

	/** 加载数据 */
	private static final int REQUEST_LOAD = 2;

	/**
	 * 口味，环境，服务
	 */

	private RatingBar flavorBar, environmentBar, serviceBar;

	/** 我推荐的菜 */
	private TextView recommendedText;

	/** 总评分 */
	private RatingBar overallBar;

	/** 人均消费 */
	private EditText avgEdit;

	/** 提交 */
	private Button submitButton;

	/**
	 * 模块名称
	 */
	private TextView headerTitle;

	/**
	 * 评价内容
	 */
	private EditText contentEdit;

	/**
	 * 口味，环境，服务分数
	 * 
	 */
	private int flavorScore, environmentScore, serviceScore;

	/** 商家ID */
	private long merchantId;

	/** 商家名称 */
	private String merchantName;

	/** 订座 or 团购 */
	private String orderType;

	/** 请求句柄 */
	private HttpHandler<String> httpHandler;
	
	/**
	 * Package-private, unlike the other view fields; initViews looks it up from the content-size
	 * label.
	 */
	TextView contentSizeText; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_main);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, so the score query would then ask about merchant
		// 0.
		merchantId = intent.getLongExtra("merchantId", 0L);
		merchantName = intent.getStringExtra("merchantName");
		orderType = intent.getStringExtra("orderType");

		// Must run before loadMerchant, because the load callback writes into overallBar, and
		// after the extras are read, because the title uses merchantName.
		initViews();

		// 加载数据
		loadMerchant();
	}

	/**
	 * 初始化界面类
	 */
	private void initViews() {

		flavorBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar_flavor);
		environmentBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar_environment);
		serviceBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar_service);

		recommendedText = (TextView) findViewById(R.id.estimate_main_myrecommended);
		overallBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar);
		avgEdit = (EditText) findViewById(R.id.estimate_main_avg);
		submitButton = (Button) findViewById(R.id.estimate_main_submit);

		headerTitle = (TextView) findViewById(R.id.header_title_show);
		contentEdit = (EditText) findViewById(R.id.estimate_main_content);
		contentSizeText = (TextView) findViewById(R.id.estimate_main_content_size);

		recommendedText.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		com.lurencun.android.system.a_2.g(this);
		// A missing merchantName extra is concatenated as the text "null" in front of the title
		// suffix.
		headerTitle.setText(merchantName + getString(R.string.estimate_main_title));
		
		// contentWatcher is a field initializer, so it already exists here: it was built when the
		// activity object was constructed, before onCreate.
		contentEdit.addTextChangedListener(contentWatcher);

		// Only these two order types hide the recommended-dish entry; any other value, including a
		// missing extra (null), leaves it visible.
		if ("ROOM".equals(orderType) || "GROUP_PURCHASE".equals(orderType)) {
			recommendedText.setVisibility(View.GONE);
		}
	}

	TextWatcher contentWatcher = new EstimateTextWatcher(this); 
	
	/**
	 * 加载商家信息
	 */
	private void loadMerchant() {
		LoadingDialog.showDialog(this, true);
		// The handler returned by this send is not stored in httpHandler, so onBackPressed cannot
		// cancel the score load.
		RequestParams params = QueueApplication.requestApi.queryObjectComments(merchantId, "MERCHANT");
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				new EstimateMainCallback(REQUEST_LOAD));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 打开 “我推荐的菜”
		case R.id.estimate_main_myrecommended:
			openRecommended();
			break;
		// 提交评价
		case R.id.estimate_main_submit:
			submitEstimate();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开 “我推荐的菜”
	 */
	private void openRecommended() {
		Intent intent = new Intent(this, EstimateRecommendedActivity.class);
		intent.putExtra("merchantId", merchantId);
		startActivity(intent);
	}

	/**
	 * 提交评价
	 */
	private void submitEstimate() {
		String content = contentEdit.getText().toString().trim();
		String avg = avgEdit.getText().toString();
		// The cast drops the fraction: a rating of 2.5 becomes 2, and 0.5 becomes 0, which the
		// checks below reject.
		flavorScore = (int) flavorBar.getRating();
		environmentScore = (int) environmentBar.getRating();
		serviceScore = (int) serviceBar.getRating();

		// Checks run in a fixed order; the first one that fails shows its own toast and stops the
		// submit.
		if (flavorScore <= 0) {
			AppUtils.showShortToast(this, getString(R.string.estiamte_main_error_flavor));
			return;
		}
		if (environmentScore <= 0) {
			AppUtils.showShortToast(this, getString(R.string.estiamte_main_error_environment));
			return;
		}
		if (serviceScore <= 0) {
			AppUtils.showShortToast(this, getString(R.string.estiamte_main_error_service));
			return;
		} else if ("".equals(content.trim())) {
			AppUtils.showShortToast(this, getString(R.string.estiamte_main_error_content));
			return;
		} else if ("".equals(avg.trim())) {
			AppUtils.showShortToast(this, getString(R.string.estiamte_main_error_avg));
			return;
		}

		// With no current user or no user id, the method ends without sending a request and
		// without showing any message.
		if (AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
			// The null check above keeps the unboxing of the user id into a long from throwing
			// NullPointerException.
			long userId = AppUtils.getCurrentUserInfo().getUserId();
			// Arguments go in the order avg, environment, flavor, user, content, merchant,
			// service; keep this order when editing the call.
			sendRequest(
					QueueApplication.requestApi.queryCommentsByCondition(avg, environmentScore, flavorScore, userId, content,
							merchantId, serviceScore),
					REQUEST_SUBMIT);
		}
	}

	/**
	 * 发送http请求
	 * 
	 * @param requestParams
	 *            POST数据
	 * @param requestType
	 *            请求类型
	 */

	private void sendRequest(RequestParams requestParams, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		EstimateMainCallback callback = new EstimateMainCallback(requestType);
		// Stored so onBackPressed can cancel it; each new send overwrites the previous handle.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				requestParams, callback);
	}

	/**
	 * 显示商家的分数
	 * 
	 * @param result
	 *            http 返回内容
	 */
	private void showMerchantScore(String result) {
		// An empty or literal "null" returnMsg shows 0 stars; otherwise the text is parsed, so
		// "4.5" shows four and a half stars.
		if (!"".equals(AppUtils.jsonStringField(result, "returnMsg")) && !"null".equals(AppUtils.jsonStringField(result, "returnMsg"))) {
			float score = Float.parseFloat(AppUtils.jsonStringField(result, "returnMsg"));
			overallBar.setRating(score);
		} else {
			overallBar.setRating(0);

		}
	}

	/**
	 * 处理评价的结果
	 * 
	 * @param result
	 *            http 返回内容
	 */
	private void handleSubmitResult(String result) {

		String msg = AppUtils.jsonStringField(result, "returnMsg");
		// Only the exact text "true" counts as success; any other returnMsg is shown to the user
		// as the error message.
		if ("true".equals(msg)) {
			AppUtils.showShortToast(this, "评价成功");
			Intent intent = new Intent(this, UserEstimateActivity.class);
			// Flag 1 marks a merchant review, and the id and name are passed on with it; the dish
			// screen sends flag 2 with a dishId.
			intent.putExtra("flag",1);
			intent.putExtra("merchantId",merchantId);
			intent.putExtra("merchantName", merchantName);
			startActivity(intent);
			// Finishing removes the filled form, so Back from the next screen does not return to
			// it.
			finish();
		} else {
			AppUtils.showShortToast(this, msg);
		}

	}

	/**
	 * 处理按键事件
	 */
	@Override
	public void onBackPressed() {
		// A showing dialog means a request may be pending: the stored request is cancelled and the
		// dialog closed, and the exit check below still runs.
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}

		// The comparison is not trimmed, so a field holding only spaces counts as input and brings
		// up the confirm dialog.
		if (contentEdit.getText().toString().equals("") && avgEdit.getText().toString().equals("")) {
			super.onBackPressed();
		} else {
			dialogHelper.showTwoButtons("确定退出评价吗?", "确定", "取消", new EstimateBackListener(this), null);
		}
	}

	/**
	 * 请求回调类
	 * 
	 */
	class EstimateMainCallback extends RequestCallBack<String> {

		/** 请求类型 */
		private int requestType;

		public EstimateMainCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
			LoadingDialog.dismissDialog();
			// requestType is fixed when the callback is constructed; a value matching neither case
			// only dismisses the dialog.
			switch (requestType) {
			case REQUEST_SUBMIT:
				handleSubmitResult(responseInfo.result);
				break;
			case REQUEST_LOAD:
				showMerchantScore(responseInfo.result);
				break;
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			// Every failure shows the timeout text, whatever the cause.
			AppUtils.showShortToast(EstimateMainActivity.this, getString(R.string.time_out));
		}
	}
}
