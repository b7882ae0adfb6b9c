/*
 * Shows a dish's comment count and newest comment, and routes taps to the write-comment and
 * all-comments screens. onCreateView inflates the layout, and initViews reads the dishId argument
 * and binds the views. Each onStart posts a one-comment query whose EstimateCallback passes the
 * response body to showEstimate. showEstimate fills the title, text, author line and rating, and
 * stores commentCount for the click handlers. dishId and commentCount are the state shared by the
 * request, the callback and onClick.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;
import com.gartania.android.queueup.ui.estimate.FoodEstimateMainActivity;
import com.gartania.android.queueup.ui.estimate.UserEstimateActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import com.gartania.android.queueup.util.AppConstants;

public class DishEstimateFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	/**
	 * Passed to EstimateCallback, whose onSuccess renders only when the tag is 1001, so changing
	 * this value alone stops the view from updating.
	 */
	private final int requestCode = 1001;
	private ImageView inputView;
	private TextView titleView;
	private TextView nameTimeView;
	private TextView contentView;
	private RatingBar ratingBar;
	private HttpHandler<String> httpHandler;
	/**
	 * Set from the "dishId" argument in initViews; Bundle.getLong gives 0 when the key is absent.
	 */
	private long dishId;
	private RelativeLayout estimateLayout;
	/**
	 * Raw count string from the last response; null until showEstimate runs, and passed to the
	 * all-comments screen as it is.
	 */
	private String commentCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(com.gartania.android.queueup.activity.R.layout.net_estimate_fragment, null);
		initViews();
		return rootView;
	}
	
	@Override
	public void onStart() {
		// Runs on every onStart, so the summary is fetched again each time the fragment restarts;
		// page 1 with size 1 asks for a single comment.
		RequestParams params = QueueApplication.
				requestApi.queryDishComments(Long.valueOf(dishId), 1, 1);
		sendRequest(params, requestCode);
		super.onStart();
	}

	private void initViews(){
		// Must run after inflation and before onStart, which reads dishId; getArguments must be
		// non-null or this throws.
		dishId = getArguments().getLong("dishId");
		titleView = (TextView) rootView.findViewById(com.gartania.android.queueup.activity.R.id.net_friends_title);
		nameTimeView = (TextView) rootView.findViewById(com.gartania.android.queueup.activity.R.id.net_friends_name_time);
		inputView = (ImageView) rootView.findViewById(com.gartania.android.queueup.activity.R.id.net_friends_input);
		contentView = (TextView) rootView.findViewById(com.gartania.android.queueup.activity.R.id.net_friends_estimatecontent);
		ratingBar = (RatingBar)rootView.findViewById(R.id.net_friends_estimate);
		estimateLayout = (RelativeLayout) rootView.findViewById(R.id.net_friends_estimate_layout);
		// A tap on the layout opens the full list and a tap on the input icon opens the write
		// screen, both through onClick.
		estimateLayout.setOnClickListener(this);
		inputView.setOnClickListener(this);
		
	}


	/**
	 * 进入用户评论页面
	 */
	private void openEstimateMain(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), FoodEstimateMainActivity.class);
		intent.putExtra("dishId", dishId);
		startActivity(intent);
	}
	/**
	 * 进去全部评论页面
	 */
	private void openUserEstimate(){
		Intent intent = new Intent(getActivity(),UserEstimateActivity.class);
		// Flag 2 goes with dishId here; MerchantEstimateFragment opens the same activity with flag
		// 1 and merchantId.
		intent.putExtra("flag", 2);
		intent.putExtra("dishId", dishId);
		intent.putExtra("count", commentCount);
		startActivity(intent);
	}

	
	/**
	 * 发送请求
	 */
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		EstimateCallback tcb = new EstimateCallback(requestCode);
		// Posted through the inherited helper to AppConstants.AXIS_URL; the result arrives later
		// in the callback.
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, tcb);
	}
	/**
	 * 显示评论数和最新一条评论
	 */
	private void showEstimate(String msg) {
		try {
			String returnMsg = AppUtils.jsonStringField(msg, "returnMsg");
			commentCount = AppUtils.jsonStringField(returnMsg, "count");
			// A count of "0" shows the empty message and returns before the title is set; the
			// contentView null check covers only this branch.
			if("0".equals(commentCount)){
				if(contentView != null)
					contentView.setText("此菜品还没有人进行评论");
				return;
			}
			String content = AppUtils.jsonStringField(returnMsg, "judgeList");
			Gson gson = new Gson();
			Type type = new EstimateListType().getType();
			ArrayList<MerchantEstimateInfo> comments = gson.fromJson(content,
					type);
			// Only the first element is shown; an empty list makes get(0) throw, which the catch
			// turns into hiding the whole view.
			if(comments != null) {
				// The count is HTML-escaped before Html.fromHtml, so a count of "12" appears as
				// plain text inside the gray-font suffix.
				String title = "网友评价"+"<font color='#8B888A'>(共"+TextUtils.htmlEncode(String.valueOf(commentCount))+"条)</font>";
				titleView.setText(Html.fromHtml(title));
				MerchantEstimateInfo item = comments.get(0);
				contentView.setText(item.getJudgeDesc());
				String timeStr = AppUtils.formatDate(item.getJudgeDate(), "yyyy-MM-dd HH:mm:ss");
				String nameTime = TextUtils.htmlEncode(String.valueOf(item.getUserName()))+"   "+"<font color='#8B888A'>"+TextUtils.htmlEncode(String.valueOf(timeStr))+"</font>";
				nameTimeView.setText(Html.fromHtml(nameTime));
				ratingBar.setRating(item.getMultiJudge());
				ratingBar.setVisibility(View.VISIBLE);
			} else {
				contentView.setText("此菜品还没有人进行评论");
			}
		} catch (Exception e) {
			// Any failure while reading or parsing the response, such as malformed JSON, hides the
			// whole root view instead of leaving partial data.
			rootView.setVisibility(View.GONE);
		}
	}
	/**
	 * Remembers the tag it was created with; this fragment only issues 1001.
	 */
	class EstimateCallback extends RequestCallBack<String> {
		private int requestCode;

		public EstimateCallback(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
			switch (requestCode) {
			case 1001:
				AppUtils.trace(getClass(), "----->"+responseInfo.result);
				showEstimate(responseInfo.result);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure is only traced, so the views keep their layout defaults.
			AppUtils.trace(getClass(), "NetDishEstimateFragment--onFailure");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_friends_input:   //进入评论页面
			// The write screen requires login; when checkLoginOrRedirect returns false nothing
			// opens here.
			if(AppUtils.checkLoginOrRedirect(getActivity()))
				openEstimateMain();
			break;
		case R.id.net_friends_estimate_layout:
			// No login check here; commentCount is still null if the response has not arrived.
			openUserEstimate();
			break;
		default:
			break;
		}
	}
}
