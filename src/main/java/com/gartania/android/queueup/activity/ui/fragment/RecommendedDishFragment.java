/*
 * Shows a merchant's recommended dish names on one line and hosts two tap targets. onCreateView
 * reads merchantId, attaches RecommendDishClickListener and RecommendEstimateClickListener, and
 * posts a page query. RecommendCallback passes the body to showRecommended, which parses the
 * returnMsg array with DishListType and joins the names. merchantId is package-private because
 * both listeners read it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class RecommendedDishFragment extends BaseFragment {

	private View rootView;
	/**
	 * RecommendCallback sends only tag 1 on to showRecommended.
	 */
	private final int requestCode = 1;
	private int pageIndex = 1;
	/**
	 * Three dishes per page; only page 1 is fetched, because pageIndex is never changed.
	 */
	private final int pageSize = 3;
	private TextView recommendedView;
	private HttpHandler<String> httpHandler;
	long merchantId;
	private TextView inputView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.net_recommended_dish_fragment,null);
		merchantId = getArguments().getLong("merchantId");
		initViews();
		// The query is sent during view creation, so it runs again whenever the view is recreated;
		// the first argument is an empty string.
		RequestParams params = QueueApplication.requestApi.queryUserMerchantPage("",Long.valueOf(merchantId),pageIndex,pageSize);
		sendRequest(params, requestCode);
		return rootView;
	}

	private void initViews() {
		recommendedView = (TextView) rootView.findViewById(R.id.net_recommended_txt);
		inputView = (TextView) rootView.findViewById(R.id.net_recommended_input);
		recommendedView.setOnClickListener(new RecommendDishClickListener(this));
		inputView.setOnClickListener(new RecommendEstimateClickListener(this));
	}

	class RecommendCallback extends RequestCallBack<String> {
		private int requestCode;

		public RecommendCallback(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure is only traced, so recommendedView keeps its layout text.
			AppUtils.trace(getClass(), "NetRecommendedDishFragment--onFailure");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			switch (requestCode) {
			case 1:
				AppUtils.trace(getClass(),"RECOMMEND_DISH = "+responseInfo.result);
				showRecommended(responseInfo.result);
				break;
			default:
				break;
			}	
		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		RecommendCallback tcb = new RecommendCallback(requestCode);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, tcb);
	}
	private void showRecommended(String values) {
		String content = null;
		try {
			JSONObject jsonObject = new JSONObject(values);
			// getJSONArray throws if returnMsg is missing or not an array; content then stays null
			// and the empty message is shown below.
			content = jsonObject.getJSONArray("returnMsg").toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
		// An empty string or the literal "null" also counts as no data.
		if(content==null || "".equals(content)|| "null".equals(content)){
			recommendedView.setText("暂无推荐信息");
			return;
		}
		Gson gson = new Gson();
		Type type = new DishListType().getType();
		List<DishInfo> dishList = gson.fromJson(content, type);
		if(dishList != null && !dishList.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (DishInfo dishInfo : dishList) {
				// The separator goes only between names, so names A, B and C give "A、B、C", with
				// nothing before or after.
				if (builder.length() > 0) {
					builder.append("、");
				}
				builder.append(dishInfo.getDishesName());
			}
			recommendedView.setText(builder.toString());
		} else {
			// A null or empty list shows the same empty message as a missing array.
			recommendedView.setText("暂无推荐信息");
		}
	}
}
