/*
 * Fetches one login advert and shows its image with a close button. onCreate builds the advert
 * view hidden, binds the close and link listeners and posts the advert request.
 * AdvertRequestCallback parses the returned list into adverts, which AdLinkClickListener later
 * reads, and has BitmapUtils load the first image, after which LoginAdImageLoadCallback shows the
 * view.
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

/**
 *
 * 描述：登录广告
 *
 */
public class LoginAdvertFragment extends BaseFragment {

    private final int advertRequestCode = 100;

    View loginAdView;
    ImageView adImageView;
    private ImageView adCloseButton;
    /**
     * Null until a successful response; of the parsed list only the first entry is shown or
     * linked.
     */
    List<AdvertBean> adverts;

    private BitmapUtils bitmapUtils;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The view is built here rather than in onCreateView so listeners and the request can use
        // it early; onCreateView just returns it, which is why no parent is given.
        loginAdView = LayoutInflater.from(getActivity()).inflate(R.layout.login_advertisement, null);
        adImageView = (ImageView)loginAdView.findViewById(R.id.login_advertisement_img);
        adCloseButton = (ImageView)loginAdView.findViewById(R.id.login_advertisement_del);

        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);

        bindListeners();
        // Kept GONE until an image loads, so a failed request or image leaves the advert hidden.
        loginAdView.setVisibility(View.GONE);
        loadAdverts(QueueApplication.requestApi.queryAdverts("13", 1, 1,AppUtils.getUserId()), advertRequestCode);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return loginAdView;
    }

    private void bindListeners() {

        adCloseButton.setOnClickListener(new CloseAdClickListener(this));
        adImageView.setOnClickListener(new AdLinkClickListener(this));
    }



    private void loadAdverts(RequestParams params, int dialogType) {
        AppUtils.trace(getClass(), "connect to web server");

        AdvertRequestCallback adCallback = new AdvertRequestCallback();
        String url =AppConstants.AXIS_URL;
        helper.send(HttpRequest.HttpMethod.POST, url, params, adCallback);
    }

    class AdvertRequestCallback extends RequestCallBack<String>{

        // Outer fragment, reached by the image load callback
        final LoginAdvertFragment fragment = LoginAdvertFragment.this;

        /**
         * A failure is only traced; the advert view stays hidden.
         */
        @Override
        public void onFailure(HttpException arg0, String arg1) {

            AppUtils.trace(getClass(), "onFailure");

        }
        /**
         * The returnMsg field is parsed as an advert array; when the result is null or empty
         * nothing is displayed and the view stays hidden.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            AppUtils.trace(getClass(), "onSuccess"+responseInfo.result);

            String returnMsg =AppUtils.jsonStringField(responseInfo.result,"returnMsg");
            Type t = new AdvertListTypeToken(this).getType();

            Gson gson = new Gson();

            adverts = gson.fromJson(returnMsg, t);

            if(adverts!=null && adverts.size() > 0) {
                bitmapUtils.display(adImageView, adverts.get(0).getAdvertImage(),
                        new LoginAdImageLoadCallback(this));

            }

        }


    }

}
