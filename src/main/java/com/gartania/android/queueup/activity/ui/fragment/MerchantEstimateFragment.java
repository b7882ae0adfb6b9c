/*
 * Shows a merchant's comment count and newest comment, with entries to all comments and to writing
 * one. onCreateView only inflates the layout. onActivityCreated then binds the views, reads
 * merchantId and shopName from the arguments and posts a one-comment query. On success
 * MerchantEstimateCallback passes the body to showEstimate; on failure it shows the empty prompt.
 * merchantId and shopName are package-private because EstimateClickListener reads them, and
 * commentCount is kept for the all-comments screen.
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

public class MerchantEstimateFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	private final int requestCode = 1001;
	private ImageView inputView;
	private TextView titleView;
	private TextView nameTimeView;
	private TextView contentView;
	private RatingBar ratingBar;
	private TextView moreView;
	private HttpHandler<String> httpHandler;
	/**
	 * Also read by EstimateClickListener, so it must stay visible within the package.
	 */
	long merchantId;
	String shopName;
	/**
	 * Null until a response has been parsed; forwarded to UserEstimateActivity.
	 */
	private String commentCount;
	private RelativeLayout estimateLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.net_estimate_fragment, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must come before the next line, since estimateLayout is assigned only in initViews; the
		// query is sent once per onActivityCreated.
		initViews();
		estimateLayout.setEnabled(true);
		RequestParams params = QueueApplication.
				requestApi.queryMerchantComments(Long.valueOf(merchantId), 1, 1);
		sendRequest(params, requestCode);
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		merchantId = getArguments().getLong("merchantId");
		// Falls back to the "merchantName" argument when "shopName" is absent, and stays null if
		// neither key is set.
		shopName = getArguments().getString("shopName");
		if (shopName == null)
			shopName = getArguments().getString("merchantName");
		titleView = (TextView) rootView.findViewById(R.id.net_friends_title);
		nameTimeView = (TextView) rootView.findViewById(R.id.net_friends_name_time);
		contentView = (TextView) rootView.findViewById(R.id.net_friends_estimatecontent);
		ratingBar = (RatingBar)rootView.findViewById(R.id.net_friends_estimate);
		moreView = (TextView) rootView.findViewById(R.id.net_friends_more);
		estimateLayout = (RelativeLayout) rootView.findViewById(R.id.net_friends_estimate_layout);
		moreView.setOnClickListener(this);
		inputView = (ImageView) rootView.findViewById(R.id.net_friends_input);
		// The write icon uses EstimateClickListener, which adds the login check, rather than this
		// class's onClick.
		inputView.setOnClickListener(new EstimateClickListener(this));
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		MerchantEstimateCallback tcb = new MerchantEstimateCallback(requestCode);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, tcb);
	}
	/**
	 * 显示评论数和最新一条评论
	 */
	private void showEstimate(String msg) {
		try {
			String returnMsg = AppUtils.jsonStringField(msg, "returnMsg");
			commentCount = AppUtils.jsonStringField(returnMsg, "count");
			// A missing count and a count of "0" both show the prompt and skip the title.
			if(commentCount ==null ||"0".equals(commentCount)){
				contentView.setText("此商家还没有评论信息，点击进行评论");
				return;
			}
			String content = AppUtils.jsonStringField(returnMsg, "judgeList");
			Gson gson = new Gson();
			Type type = new MerchantEstimateListType2().getType();
			ArrayList<MerchantEstimateInfo> comments = gson.fromJson(content,
					type);
			if(comments != null) {
				// The count is HTML-escaped, so a count of "5" shows as literal text in the gray
				// suffix.
				String title = "网友评价"+"<font color='#8B888A'>(共"+TextUtils.htmlEncode(String.valueOf(commentCount))+"条)</font>";
				titleView.setText(Html.fromHtml(title));
				// An empty judgeList makes get(0) throw, and the catch below then hides the root
				// view.
				MerchantEstimateInfo item = comments.get(0);
				contentView.setText(item.getJudgeDesc());
				String timeStr = AppUtils.formatDate(item.getJudgeDate(), "yyyy-MM-dd HH:mm:ss");
				String nameTime = TextUtils.htmlEncode(String.valueOf(item.getUserName()))+"   "+"<font color='#8B888A'>"+TextUtils.htmlEncode(String.valueOf(timeStr))+"</font>";
				nameTimeView.setText(Html.fromHtml(nameTime));
				ratingBar.setRating(item.getMultiJudge());
				ratingBar.setVisibility(View.VISIBLE);
			} else {
				contentView.setText("此商家还没有评论信息，点击进行评论");
			}
		} catch (Exception e) {
			// Any error in reading the response hides the entire fragment view.
			rootView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 进去全部评论页面
	 */
	private void openUserEstimate(){
		Intent intent = new Intent(getActivity(), UserEstimateActivity.class);
		// Flag 1 goes with merchantId and merchantName; DishEstimateFragment sends flag 2 with
		// dishId.
		intent.putExtra("flag", 1);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("merchantName", shopName);
		intent.putExtra("count", commentCount);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the "more" text is wired to this handler; any other id falls to default.
		case R.id.net_friends_more:   
			openUserEstimate();
			break;
		default:
			break;
		}
	}

	class MerchantEstimateCallback extends RequestCallBack<String> {
		private int requestCode;

		public MerchantEstimateCallback(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
			switch (requestCode) {
			// Only a callback created with 1001 renders the response.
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
			AppUtils.trace(getClass(), "onFailure"+msg);
			// On a network failure the prompt is shown instead of leaving the view blank.
			contentView.setText("此商家还没有评论信息，点击进行评论");
		}
	}
}
