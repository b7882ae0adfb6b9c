/*
 * Shows a merchant's recommendation article, or nothing. onCreateView reads the merchant id from
 * the arguments, builds a hidden view and posts a merchant-info request. SupermanRequestCallback
 * passes the response to bindSupermanInfo, which fills the image and text and shows the view only
 * when an article body is present. A click on the shown view opens SuperManRecommendActivity with
 * the parsed info and the merchant id.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SuperManRecommendActivity;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.SupermanRecommendedInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/***
 * 超人推荐页面
 */
public class SupermanRecommendFragment extends BaseFragment {
    /**
     * A compile-time constant so it can be a case label; it is the only request type sent, so
     * onSuccess ignores any other.
     */
    private final int defaultType = 1;
    private long merchantId;
    private ImageView imageView;
    private TextView contentView;
    private View rootView;

    private SupermanRecommendedInfo supermanInfo;
    private BitmapUtils bitmapUtils;
    private HttpHandler<String> requestHandler;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getLong returns 0 when the key is missing, and the fragment needs an arguments bundle
        // for this call to work.
        merchantId = getArguments().getLong("merchantId");
        bitmapUtils = new BitmapUtils(getActivity());
        rootView = inflater.inflate(R.layout.superman_recommended_fragment, null);
        // Hidden until a response with article content arrives, so a merchant without a
        // recommendation takes no space.
        rootView.setVisibility(View.GONE);
        loadSuperman(QueueApplication.requestApi.queryMerchantInfo(String.valueOf(merchantId)), defaultType);
        // bindSupermanInfo uses these views, so they must be assigned before any response is
        // handled.
        imageView = (ImageView) rootView.findViewById(R.id.superman_image);
        contentView = (TextView) rootView.findViewById(R.id.superman_recommended_content);
        RelativeLayout supermanContainer = (RelativeLayout) rootView.findViewById(R.id
                .superman_recommended_relativelayout);
        supermanContainer.setOnClickListener(new SupermanClickListener(this));
        return rootView;
    }

    /**
     * The container sits inside rootView, which stays GONE until content is bound, so a click
     * normally comes after supermanInfo is set; putExtra accepts the bean only because it is
     * Serializable or Parcelable.
     */
    final void openSupermanActivity() {
        Intent intent = new Intent(getActivity(), SuperManRecommendActivity.class);
        intent.putExtra("supermen", supermanInfo);
        intent.putExtra("merchantId", merchantId);
        startActivity(intent);
    }

    private void loadSuperman(RequestParams params, int requestType) {
        AppUtils.trace(getClass(), "connect to web server");
        SupermanRequestCallback requestCallBack = new SupermanRequestCallback(requestType);
        String url = AppConstants.AXIS_URL;
        requestHandler = helper.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    /**
     * Visibility follows each parsed result: a null result or missing article content hides the
     * view.
     */
    private void bindSupermanInfo(String responseInfo) {
        String jsonInfo = AppUtils.jsonStringField(responseInfo, "returnMsg");
        supermanInfo = AppUtils.fromJson(jsonInfo, SupermanRecommendedInfo.class);
        if (supermanInfo != null && supermanInfo.getArticleContent() != null) {
            rootView.setVisibility(View.VISIBLE);
            bitmapUtils.display(imageView, supermanInfo.getArticleImage());
            contentView.setText(supermanInfo.getArticleContent());
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    class SupermanRequestCallback extends RequestCallBack<String> {

        private int requestType;

        public SupermanRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
            switch (requestType) {
                case defaultType:
                    bindSupermanInfo(responseInfo.result);
                    break;
                default:
                    break;
            }
        }

        /**
         * A failed request hides the view, so no partial recommendation appears.
         */
        @Override
        public void onFailure(HttpException e, String s) {
            AppUtils.trace(getClass(), "onFailure");
            rootView.setVisibility(View.GONE);
        }

    }

}
