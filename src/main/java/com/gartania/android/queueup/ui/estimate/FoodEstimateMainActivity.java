/*
 * Rates a single dish on three criteria. onCreate reads dishId, wires the views, and posts a
 * comment-score query for the "DISHES" type; its reply sets the overall bar, which falls back to
 * zero when the reply cannot be parsed. Submit checks the three star ratings and the review text
 * in order, then posts them with the current user id. A "true" reply opens UserEstimateActivity
 * with flag 2 and finishes. One callback class routes both replies and tells timeout failures
 * apart from others.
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

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 美食评价界面
 * 
 */
public class FoodEstimateMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 提交请求
	 */
	private static final int REQUEST_SUBMIT = 1;

	/** 加载数据 */
	private static final int REQUEST_LOAD = 2;

	/**
	 * 色，香，味
	 */

	private RatingBar colorBar, fragrantBar, flavorBar;

	/** 总评分 */
	private RatingBar overallBar;

	/** 提交 */
	private Button submitButton;

	/**
	 * 模块名称
	 */
	private TextView titleText;

	/**
	 * 评价内容
	 */
	private EditText contentEdit;

	/**
	 * 色，香，味分数
	 * 
	 */
	private int colorScore, fragrantScore, flavorScore;

	/** 美食ID */
	private long dishId;

	/** 请求句柄 */
	private HttpHandler<String> httpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_estimate_main);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		dishId = intent.getLongExtra("dishId", 0L);
		// Must come before loadDish, since the load callback writes into overallBar.
		initViews();

		loadDish();// 加载美食信息
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		colorBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar_color);
		fragrantBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar_fragrant);
		flavorBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar_flavor);
		overallBar = (RatingBar) findViewById(R.id.estimate_main_ratingbar);
		submitButton = (Button) findViewById(R.id.estimate_main_submit);

		titleText = (TextView) findViewById(R.id.header_title_show);
		contentEdit = (EditText) findViewById(R.id.estimate_main_content);
		
		contentSizeText = (TextView) findViewById(R.id.estimate_main_content_size);

		submitButton.setOnClickListener(this);

		// Hides the soft keyboard during setup, before the user touches any field.
		AppUtils.hideKeyboard(this);
		titleText.setText(getResources().getString(R.string.food_estimate_main_title));
		// contentWatcher is built by its field initializer when the activity object is
		// constructed, so it is non-null here.
		contentEdit.addTextChangedListener(contentWatcher);
	}

	TextView contentSizeText;
	/**
	 * Created with the activity itself, before onCreate has looked up any views.
	 */
	TextWatcher contentWatcher = new FoodEstimateTextWatcher(this); 
	
	/**
	 * 加载美食信息
	 */
	private void loadDish() {
		LoadingDialog.showDialog(this, true);
		// "DISHES" selects dish comments, where the merchant screen passes "MERCHANT"; this
		// handler is not stored, so Back cannot cancel it.
		RequestParams params = QueueApplication.requestApi.queryObjectComments(dishId, "DISHES");
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				new FoodEstimateMainCallback(REQUEST_LOAD));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 推荐的菜
		case R.id.estimate_main_myrecommended:
			openRecommended();
			break;
		// 提交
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
		intent.putExtra("merchantId", dishId);
		startActivity(intent);
	}

	/**
	 * 提交评价
	 */
	private void submitEstimate() {
		String content = contentEdit.getText().toString().trim();
		// Casting truncates the rating, so 0.5 stars becomes 0 and fails the check below.
		colorScore = (int) colorBar.getRating();
		fragrantScore = (int) fragrantBar.getRating();
		flavorScore = (int) flavorBar.getRating();

		// The first failing check shows its toast and ends the chain; this screen has no
		// average-spend field to check.
		if (colorScore <= 0) {
			AppUtils.showShortToast(this, getResources().getString(R.string.estiamte_main_error_color));
		} else if (fragrantScore <= 0) {
			AppUtils.showShortToast(this, getResources().getString(R.string.estiamte_main_error_fragrant));
		} else if (flavorScore <= 0) {
			AppUtils.showShortToast(this, getResources().getString(R.string.estiamte_main_error_flavor));
		} else if ("".equals(content.trim())) {
			AppUtils.showShortToast(this, getResources().getString(R.string.estiamte_main_error_content));
		} else if (AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
			// With no current user or no user id, nothing is sent and no message is shown.
			long userId = 0;
			userId = AppUtils.getCurrentUserInfo().getUserId();
			// Arguments are dishId, a literal 0 as a long, userId, content, then color, fragrant
			// and flavor; keep this order when editing the call.
			sendRequest(
					QueueApplication.requestApi.queryCommentsByRegion(dishId, (long) 0, userId, content, colorScore,
							fragrantScore, flavorScore), REQUEST_SUBMIT);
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
		FoodEstimateMainCallback reCallback = new FoodEstimateMainCallback(requestType);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				requestParams, reCallback);
	}

	/**
	 * 显示美食评价的分数
	 * 
	 * @param result
	 *            http返回的结果
	 */
	private void showDishScore(String result) {
		// A reply of "3.5" shows three and a half stars; a null returnMsg (NullPointerException)
		// or non-numeric text (NumberFormatException) is caught and shows 0.
		try {
			float score = Float.parseFloat(AppUtils.jsonStringField(result, "returnMsg"));
			overallBar.setRating(score);
		} catch (Exception e) {
			e.printStackTrace();
			overallBar.setRating(0f);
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
		// Exact "true" means success; the literal text "null" gets a generic retry message; any
		// other text is shown as the server's error.
		if ("true".equals(msg)) {
			AppUtils.showShortToast(this, "评价成功");

			Intent intent = new Intent(this, UserEstimateActivity.class);
			// Flag 2 marks a dish review, and dishId goes with it; the merchant screen sends flag
			// 1 with merchant fields.
			intent.putExtra("flag", 2);
			intent.putExtra("dishId", dishId);
			startActivity(intent);
			finish();
		} else if ("null".equals(msg)) {
			AppUtils.showShortToast(this, "服务异常,请重试!");
		} else {
			AppUtils.showShortToast(this, msg);
		}

	}

	/**
	 * 处理按键事件
	 */
	@Override
	public void onBackPressed() {
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}

		// Only the review text decides whether to confirm, and the test is untrimmed, so
		// whitespace counts as input.
		if (contentEdit.getText().toString().equals("")) {
			super.onBackPressed();
		}else
			dialogHelper.showTwoButtons("确定退出评价吗?", "确定", "取消", new FoodBackListener(this), null);
			
	}

	/**
	 * 请求回调类
	 * 
	 */
	class FoodEstimateMainCallback extends RequestCallBack<String>

	{

		/** 请求类型 */
		private int requestType;

		public FoodEstimateMainCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
			LoadingDialog.dismissDialog();
			// requestType, set in the constructor, picks the handler; other values only dismiss
			// the dialog.
			switch (requestType) {
			case REQUEST_SUBMIT:
				handleSubmitResult(responseInfo.result);
				break;
			case REQUEST_LOAD:
				showDishScore(responseInfo.result);
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			// The cause is tested because HttpException wraps the underlying error; connect and
			// socket timeouts get the timeout text, and any other cause gets a generic load-failed
			// message.
			Throwable cause = error.getCause();
			if (cause instanceof ConnectTimeoutException || cause instanceof SocketTimeoutException) {
				AppUtils.showShortToast(FoodEstimateMainActivity.this, getString(R.string.time_out));
			} else {
				AppUtils.showShortToast(FoodEstimateMainActivity.this, "加载失败!");
			}
		}
	}
}
