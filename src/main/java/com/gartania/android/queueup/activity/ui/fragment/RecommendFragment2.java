package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.GalleryAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.AdSimpleInfo;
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

/**
 * Shows a gallery of recommended merchant adverts. Each onCreateView inflates a new view, binds
 * the gallery to the shared ads list and posts an advert query. RecommendCallBack parses the reply
 * into ads and refreshes the adapter, and RecommendItemClickListener2 opens the tapped merchant.
 * Failures are only traced, so the gallery stays empty or keeps its earlier ads.
 */
public class RecommendFragment2 extends BaseFragment {
	private Gallery gallery;

	private final int adType = 1;

	/**
	 * Shared by the adapter and the click listener; it is refilled in place, never reassigned, so
	 * both keep seeing the same list.
	 */
	List<AdSimpleInfo> ads = new ArrayList<AdSimpleInfo>();
	private GalleryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.merchant_recommend_tab, null);
		initGallery(view);
		return view;
	}

	private void initGallery(View view) {
		gallery = (Gallery) view.findViewById(R.id.recommend_item_gallery);
		adapter = new GalleryAdapter(getActivity(), ads);
		gallery.setAdapter(adapter);
		// This request is sent every time the view is created, not only the first time.
		RequestParams params = QueueApplication.requestApi.queryAdverts("8", 1, 6, AppUtils.getUserId());
		sendRequest(params, 1);
		gallery.setOnItemClickListener(new RecommendItemClickListener2(this));
	}

	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		RecommendCallBack callBack = new RecommendCallBack(requestType);
		helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
	}

	class RecommendCallBack extends RequestCallBack<String> {
		private int requestType;

		public RecommendCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			switch (requestType) {
			case 1:
				try {
					AppUtils.trace(getClass(),  "onSuccess"
							+ responseInfo.result);
					String returnMsg = AppUtils.jsonStringField(
							responseInfo.result, "returnMsg");
					Type type = new AdSimpleInfoListType2(this).getType();
					List<AdSimpleInfo> merchants = new Gson()
							.fromJson(returnMsg, type);
					// A null or empty reply leaves the previous ads as they were.
					if (merchants != null && merchants.size() > 0) {
						ads.clear();
						ads.addAll(merchants);
						adapter.notifyDataSetChanged();// 更新界面
						// Centres the gallery: 6 ads select position 3, and 5 ads select position
						// 2.
						int pos = ads.size() / 2;
						gallery.setSelection(pos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure" + msg);
		}

	}
}
