/*
 * Shows up to six discounts fetched with advert code "5" in a non-scrolling list, keeping the
 * whole view hidden until a non-empty result arrives. onCreateView sends the request, wires the
 * "all" link and creates the adapter over the shared coupons list. HotCouponCallBack replaces that
 * list's contents and notifies the adapter. onClick opens the coupon detail screen for the
 * discount id stored in the clicked view's tag.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.CouponAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.custview.NoScrollListView;
import com.gartania.android.queueup.ui.coupon.CouponDetailsActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class SearchAdHotCouponFragment extends BaseFragment implements View.OnClickListener
{
	private View rootView;
	private NoScrollListView couponListView;
	private CouponAdapter adapter;
	private List<DiscountInfo> coupons = new ArrayList<DiscountInfo>();
	/**
	 * Passed to the callback and matched in its switch; any other request type is ignored.
	 */
	private static final int HOT_COUPON_REQUEST = 1001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent and hidden until the callback receives at least one coupon.
		rootView = inflater.inflate(R.layout.search_hot_coupon_fragment, null);
		rootView.setVisibility(View.GONE);
		
		RequestParams reqParams = QueueApplication.requestApi.queryAdverts("5", 1, 6, AppUtils.getUserId());
		requestHotCoupons(reqParams, HOT_COUPON_REQUEST);
		
		TextView hotAll = (TextView) rootView.findViewById(R.id.search_hot_all);
		hotAll.setOnClickListener(new AdCouponClickListener(this));
		
		initListView();
		return rootView;
	}
	
	
	private void initListView() {
		couponListView = (NoScrollListView) rootView.findViewById(R.id.coupon_hot_listview);
		adapter = new CouponAdapter(getActivity(), coupons);
		couponListView.setAdapter(adapter);
	}
	
	
	private void requestHotCoupons(RequestParams requestParams, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		HotCouponCallBack callBack = new HotCouponCallBack(requestType);
		helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, requestParams, callBack);
	}
	
	
	class HotCouponCallBack extends RequestCallBack<String> 
	{
		private int requestType;

		public HotCouponCallBack(int requestType) 
		{
			this.requestType = requestType;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onSuccess(ResponseInfo<String> response) 
		{
			AppUtils.trace(getClass(), "onSuccess" + response.result);

			switch (requestType)
			{
			case HOT_COUPON_REQUEST:
				String returnMsg = AppUtils.jsonStringField(response.result, "returnMsg");

				Type type = new DiscountInfoListType(this).getType();
				Gson gson = new Gson();
				List<DiscountInfo> list = (List<DiscountInfo>) gson.fromJson(returnMsg, type);
				// A non-empty result replaces the list rather than appending to it. A null or
				// empty result leaves the view hidden and the previous items in place.
				if(list != null && list.size() > 0)
				{
					rootView.setVisibility(View.VISIBLE);
					coupons.clear();
					coupons.addAll(list);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String errMsg) 
		{
			// A failure is only traced; the view stays hidden.
			AppUtils.trace(getClass(), "onFailure" + errMsg);
		}
	}


	@Override
	public void onClick(View v) 
	{
		// Defaults to 0 when the tag is missing or not numeric, and the detail screen is still
		// opened. For example, tag "1234" gives 1234L, while tag "abc" gives 0.
		long discountId = 0;
		try
		{
			discountId = Long.parseLong(v.getTag().toString());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		Intent intent = new Intent(getActivity(), CouponDetailsActivity.class);
		intent.putExtra("discountId", discountId);
		startActivity(intent);
	}
}
