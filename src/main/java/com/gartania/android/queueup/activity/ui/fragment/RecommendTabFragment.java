/*
 * Shows a gallery of recommended merchants fetched from the server. onCreateView inflates the
 * layout, and initView binds a GalleryAdapter to recommendList, sends a single POST advert query
 * and attaches the click listener. RecommendCallback reads the returnMsg field of the reply,
 * parses it into AdSimpleInfo objects and refills recommendList in place rather than replacing it.
 * It then notifies the adapter and centres the gallery on the middle item.
 */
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

public class RecommendTabFragment extends BaseFragment {
	/**
	 * Request code handed to sendRequest; RecommendCallback.onSuccess only parses replies that
	 * carry code 1.
	 */
	private final int requestType = 1;
	/**
	 * Package-visible so RecommendItemClickListener can look up the tapped advert by its gallery
	 * position.
	 */
	List<AdSimpleInfo> recommendList = new ArrayList<AdSimpleInfo>();
	private Gallery gallery;
	private GalleryAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contain,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.merchant_recommend_tab, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		gallery = (Gallery) view.findViewById(R.id.recommend_item_gallery);
		adapter = new GalleryAdapter(getActivity(), recommendList);
		gallery.setAdapter(adapter);
		// The query is sent as soon as the view is built, so the gallery starts empty and fills
		// when the reply arrives.
		RequestParams params = QueueApplication.requestApi.queryAdverts("6", 1, 6, AppUtils.getUserId());
		sendRequest(params, requestType);
		gallery.setOnItemClickListener(new RecommendItemClickListener(this));
	}
	
	

	/**
	 * 和服务器连接
	 */
	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(getClass(), "connect to web server");
		// Each request gets its own callback carrying the request code, so onSuccess can tell
		// which request a reply belongs to.
		RecommendCallback callback = new RecommendCallback(requestCode);
		// helper is inherited from BaseFragment; the result comes back through RecommendCallback
		// rather than as a return value.
		helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}
	
	
	
	class RecommendCallback extends RequestCallBack<String>{
		private int requestType;
		
		public RecommendCallback(int requestType) {
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// Failures are only logged, so the gallery keeps whatever it showed before, which is
			// nothing on the first load.
			AppUtils.trace(getClass(), "NearRecommendTab" + "--" + "onFailure");
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			switch(requestType){
			case 1:
				try {
					AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
					// The advert array is taken from the returnMsg field of the JSON reply.
					String jsonData = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
					Type raw = new AdSimpleInfoListType(this).getType();
					// The TypeToken subclass keeps the AdSimpleInfo element type, which a plain
					// List.class would lose.
					List<AdSimpleInfo> list = new Gson().fromJson(jsonData, raw);
					// A null or empty result leaves the current items untouched instead of
					// blanking the gallery.
					if(list != null && list.size() > 0){
						recommendList.clear();
						recommendList.addAll(list);
						adapter.notifyDataSetChanged();
						// Integer division picks the middle item: 6 adverts give position 3 and 5
						// adverts give position 2.
						int position = recommendList.size()/2;
						gallery.setSelection(position);
					}
				} catch (Exception e) {
					// Any parse error is printed and swallowed, which leaves the gallery
					// unchanged.
					e.printStackTrace();
				}
				break;
			}
		}
		
	}
}
