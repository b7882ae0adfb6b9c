/*
 * Fetches coupon-list adverts from the server and shows the first one's image, with close and
 * click handlers bound to the two image views. The view is built in onCreate, so onCreateView only
 * returns it and the response callback can hide it at any time. The callback reads the returnMsg
 * field and parses it into AdvertBean items. A missing, empty or empty-list response hides the
 * whole view, while a failure only logs.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.AdvertBean;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class CouponListAdvertisementFragment extends BaseFragment {


    private BitmapUtils bitmapUtils;
    List<AdvertBean> adverts;
    View rootView;

    ImageView advertImage ;
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the layout's root parameters are not applied; onCreateView
        // hands back this same instance.
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.login_advertisement, null);

        advertImage = (ImageView)rootView.findViewById(R.id.login_advertisement_img);
        closeButton = (ImageView)rootView.findViewById(R.id.login_advertisement_del);
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);

        bindClickListeners();
        // Sent at creation, before any view is attached; the results arrive through
        // CouponAdvertCallBack.
        requestAdverts(QueueApplication.requestApi.queryAdverts("15", 1, 6, AppUtils.getUserId()), 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView;
    }

    private void bindClickListeners() {

        closeButton.setOnClickListener(new CouponAdCloseClickListener(this));
        advertImage.setOnClickListener(new CouponAdClickListener(this));

    }

    /*--------------------------- web service start ---------------------------------*/

    private void requestAdverts(RequestParams params, int requestCode) {

        AppUtils.trace(getClass(), "connect to web server");

        CouponAdvertCallBack responseCallback = new CouponAdvertCallBack();

        helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, responseCallback);
    }



    class CouponAdvertCallBack extends RequestCallBack<String> {
        final CouponListAdvertisementFragment outer = CouponListAdvertisementFragment.this;

        @Override
        public void onFailure(HttpException e, String s) {
            // Only logged: the view keeps its current visibility.
            AppUtils.trace(getClass(), "onFailure");
        }



        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            AppUtils.trace(getClass(), "onSuccess"+stringResponseInfo.result);

            String result =  AppUtils.jsonStringField(stringResponseInfo.result, "returnMsg");
            // Besides null and empty, the literal text "null" also counts as no adverts and hides
            // the advert area.
            if(result == null || "".equals(result) || "null".equals(result)){
                rootView.setVisibility(View.GONE);
                return;
            }
            // The token supplies the generic list type for Gson; only the first parsed element is
            // used below.
            Type type = new CouponAdTypeToken(this).getType();
            Gson gson = new Gson();
            adverts = gson.fromJson(result, type);
            if (adverts != null && adverts.size() > 0) {
                // Only the first advert is displayed, even when the server returns several.
                AdvertBean advert = adverts.get(0);
                // The image loads asynchronously, and CouponAdBitmapCallback receives the result.
                bitmapUtils.display(advertImage, advert.getAdvertImage(),
                        new CouponAdBitmapCallback(this));
            }else{
                rootView.setVisibility(View.GONE);
            }

        }


    }

    /*--------------------------- web service end ---------------------------------*/

}
