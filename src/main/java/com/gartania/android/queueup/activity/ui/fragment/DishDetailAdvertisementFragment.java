/*
 * Fetches dish-detail adverts and shows the first advert's image, with close and click handlers on
 * the two image views. It builds its view in onCreate, hides it and then sends the request. The
 * callback parses the returnMsg field into AdvertBean items and hands the first image URL to
 * BitmapUtils with DishAdBitmapCallback. Unlike the coupon variant it starts hidden, and its
 * response handling never hides or shows the view itself.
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

public class DishDetailAdvertisementFragment extends BaseFragment {


    private BitmapUtils bitmapUtils;
    List<AdvertBean> adverts;
    View rootView;

    ImageView advertImage ;
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so the view exists before the request is sent
        // and the callback can use it.
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.login_advertisement, null);

        advertImage = (ImageView)rootView.findViewById(R.id.login_advertisement_img);
        closeButton = (ImageView)rootView.findViewById(R.id.login_advertisement_del);
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);

        bindClickListeners();

        // Hidden before the request, so a failed or empty response leaves no blank advert area on
        // screen.
        rootView.setVisibility(View.GONE);

        // Queries with "14" where the coupon fragment uses "15"; the responses go to
        // DishAdvertCallBack.
        requestAdverts(QueueApplication.requestApi.queryAdverts("14", 1, 6, AppUtils.getUserId()), 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView;
    }

    private void bindClickListeners() {

        closeButton.setOnClickListener(new DishAdCloseClickListener(this));
        advertImage.setOnClickListener(new DishAdClickListener(this));

    }

    /*--------------------------- web service start ---------------------------------*/

    private void requestAdverts(RequestParams params, int requestCode) {

        AppUtils.trace(getClass(), "connect to web server");

        DishAdvertCallBack responseCallback = new DishAdvertCallBack();

        helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, responseCallback);
    }



    class DishAdvertCallBack extends RequestCallBack<String> {
        final DishDetailAdvertisementFragment outer = DishDetailAdvertisementFragment.this;

        @Override
        public void onFailure(HttpException e, String s) {
            // Only logged; the view stays hidden.
            AppUtils.trace(getClass(), "onFailure");
        }



        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            AppUtils.trace(getClass(), "onSuccess"+stringResponseInfo.result);

            String result =  AppUtils.jsonStringField(stringResponseInfo.result, "returnMsg");

            // The returnMsg text is parsed with no emptiness check. If parsing yields null or an
            // empty list, nothing is displayed and the view stays hidden.
            Type type = new DishAdTypeToken(this).getType();
            Gson gson = new Gson();
            adverts = gson.fromJson(result, type);
            if (adverts != null && adverts.size() > 0) {
                AdvertBean advert = adverts.get(0);
                // The image loads asynchronously; the callback object decides what happens when it
                // arrives.
                bitmapUtils.display(advertImage, advert.getAdvertImage(),
                        new DishAdBitmapCallback(this));
            }

        }


    }

    /*--------------------------- web service end ---------------------------------*/

}
