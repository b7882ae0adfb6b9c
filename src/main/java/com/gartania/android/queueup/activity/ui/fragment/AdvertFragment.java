/*
 * Shows a list of adverts for the city passed in the fragment arguments under "cityCode". On a
 * fresh start, setupListView fills the shared adverts list from the JSON that AppUtils cached, and
 * then loadAdverts posts a region query. AdvertCallBack then replaces the list and the cache with
 * the server's returnMsg and tells the optional OnAdvertLoadListener. The adapter, the callback
 * and AdvertItemClickListener all use the same adverts list, and the click listener reads it by
 * position, so the list is always changed in place and never replaced.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.FoodInfoAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.AdvertBean;
import com.gartania.android.queueup.custview.NoScrollListView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdvertFragment extends BaseFragment {
	/**
	 * Set in onAttach, and used by AdvertItemClickListener to start activities and to read the
	 * package name.
	 */
	Context context;
	private NoScrollListView listView;
	private HttpHandler<String> httpHandler;
	private FoodInfoAdapter2 adapter;
	private View rootView;
	/**
	 * 加载广告信息
	 */
	private final int loadType = 0x01;
	List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	private String cityCode = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so when the fragment's view is created again the layout is
		// not inflated a second time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.food_info_fragment, null);
		}
		// getArguments() must be non-null here. The city code is read on every view creation and
		// later passed to the region query.
		cityCode = getArguments().getString("cityCode");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only a fresh start builds the list and requests adverts; a restore from saved state runs
		// neither step.
		if (savedInstanceState == null) {
			setupListView();
			loadAdverts();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void setupListView() {
		AppConstants.lastErrorMessage = "25";
		listView = (NoScrollListView) rootView
				.findViewById(R.id.food_info_listview);
		// The JSON cached by the last successful load fills the list straight away, before the
		// network reply arrives.
		if (AppUtils.getHomeBottomAdvert() != null
				&& !"".equals(AppUtils.getHomeBottomAdvert())) {
			// The TypeToken subclass keeps the List<AdvertBean> type at runtime, so Gson builds
			// AdvertBean elements rather than plain maps.
			Type listType = new AdvertListTypeToken2(AdvertFragment.this).getType();
			List<AdvertBean> list = new Gson().fromJson(
					AppUtils.getHomeBottomAdvert(), listType);
			if (list != null && !list.isEmpty()) {
				adverts.addAll(list);
			}
		}
		adapter = new FoodInfoAdapter2(getActivity(), adverts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdvertItemClickListener(AdvertFragment.this));
	}

	private void loadAdverts() {
		RequestParams params = QueueApplication.requestApi.queryAdvertsByRegion(
				"17", 1, 6, AppUtils.getUserId(), "", cityCode, "");
		// loadType tags the request so that AdvertCallBack.onSuccess picks the matching case.
		sendRequest(params, loadType);
	}

	private void sendRequest(RequestParams params, int what) {
		AppUtils.trace(getClass(), "connect to web server");
		AdvertCallBack callback = new AdvertCallBack(what);
		// helper comes from BaseFragment, and the returned handler is kept in httpHandler.
		httpHandler = helper.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL,
				params, callback);
	}

	class AdvertCallBack extends RequestCallBack<String> {
		private int requestType;

		public AdvertCallBack(int type) {
			this.requestType = type;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			switch (requestType) {
			// loadType can be a case label because it is final with a literal initializer, which
			// makes it a compile-time constant.
			case loadType:
				AppUtils.trace(getClass(), "GET_AD_INFO = "
						+ responseInfo.result);
				String returnMsg = AppUtils.jsonStringField(
						responseInfo.result, "returnMsg");
				// A null, empty or "[]" message counts as no adverts and takes the else branch.
				if (returnMsg != null && !"".equals(returnMsg)
						&& !"[]".equals(returnMsg)) {
					adverts.clear();
					// The raw JSON is cached before parsing so that setupListView can show it on
					// the next start.
					AppUtils.setHomeBottomAdvert(returnMsg);
					Type listType = new AdvertCallBackTypeToken(AdvertCallBack.this).getType();
					List<AdvertBean> list = new Gson().fromJson(returnMsg,
							listType);
					if (list != null && !list.isEmpty()) {
						adverts.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Setting the cache to "" makes setupListView skip parsing on the next start.
					adverts.clear();
					adapter.notifyDataSetChanged();
					AppUtils.setHomeBottomAdvert("");
				}
				// After either branch, the listener gets the same list object that the adapter
				// displays.
				if (listener != null) {
					listener.onAdvertsLoaded(adverts);
				}
				break;
			}
		}

		/**
		 * Failures are ignored, so whatever the list already held, cached or loaded, stays on
		 * screen.
		 */
		@Override
		public void onFailure(HttpException e, String s) {
		}
	}

	public interface OnAdvertLoadListener {
		public void onAdvertsLoaded(List<AdvertBean> adverts);
	}

	private OnAdvertLoadListener listener;

	public void setListener(OnAdvertLoadListener listener) {
		this.listener = listener;
	}

}
