/*
 * Shows recommended merchants in a Gallery. When the view is created, it binds an adapter to
 * recommendList, sends a recommendation query and registers the item click listener. The response
 * callback refills the list and centres the selection. The list object is shared with the adapter
 * and with GalleryItemClickListener, so it is updated in place rather than replaced.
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

/**
 * Description : 专属推荐fragment
 */
public class RecommendFragment extends BaseFragment {
    private Gallery galleryView;
    private GalleryAdapter galleryAdapter;
    private final int requestType = 1;
    /**
     * Package-visible so GalleryItemClickListener can map a tapped position to its item; it is
     * cleared and refilled in place on each successful reply.
     */
    List<AdSimpleInfo> recommendList = new ArrayList<AdSimpleInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_recommend_tab, null);
        initGallery(view);
        return view;
    }

    private void initGallery(View view) {
        galleryView = (Gallery) view.findViewById(R.id.recommend_item_gallery);
        galleryAdapter = new GalleryAdapter(getActivity(), recommendList);
        galleryView.setAdapter(galleryAdapter);
        // Requests page 1 with 6 items as soon as the view is built; the reply fills the gallery
        // later.
        RequestParams params = QueueApplication.requestApi.queryAdverts("7", 1, 6,
                AppUtils.getUserId());
        sendRequest(params, requestType);

        galleryView.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    private void sendRequest(RequestParams params,
            int requestType) {
        AppUtils.trace(getClass(), "connect to web server");
        RecommendResponseCallBack callBack = new RecommendResponseCallBack(
                requestType);

        helper.send(HttpRequest.HttpMethod.POST,
                AppConstants.AXIS_URL, params,
                callBack);

    }

    class RecommendResponseCallBack extends RequestCallBack<String> {
        private int requestType;

        public RecommendResponseCallBack(int requestType) {
            this.requestType = requestType;
        }

        /**
         * Failures are only traced, so the gallery keeps whatever items it already shows.
         */
        @Override
        public void onFailure(HttpException e, String msg) {
            AppUtils.trace(getClass(), "onFailure");

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            switch (requestType) {
            case 1:
                // Any exception, including a malformed reply, is printed and leaves the gallery
                // unchanged.
                try {
                    AppUtils.trace(getClass(), "onSuccess"+responseInfo.result);

                    String dataString = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
                    Type dataType = new AdSimpleListType(this).getType();

                    List<AdSimpleInfo> recommandInfoList = new Gson()
                            .fromJson(dataString, dataType);
                    // A null or empty result also keeps the previous items.
                    if (null != recommandInfoList
                            && recommandInfoList.size() > 0) {
                        recommendList.clear();
                        recommendList.addAll(recommandInfoList);
                        galleryAdapter.notifyDataSetChanged();
                        // Selects the middle item so there is content on both sides: 6 items give
                        // position 3, and 5 items give position 2.
                        int pos = (recommendList.size()) / 2;
                        galleryView.setSelection(pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }

        }

    }

}
