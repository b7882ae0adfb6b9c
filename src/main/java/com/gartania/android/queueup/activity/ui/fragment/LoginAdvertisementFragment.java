/*
 * Requests up to six adverts with code "12" as soon as the fragment is created, and loads the
 * first advert's image into an ImageView through BitmapUtils. The view is built in onCreate,
 * starts hidden, and is handed back unchanged by onCreateView. The close and image clicks are
 * handled by separate listener classes that receive this fragment.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.annotation.SuppressLint;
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

@SuppressWarnings("deprecation")
public class LoginAdvertisementFragment extends BaseFragment {

    View rootView;
    private ImageView closeButton;
    ImageView advertImage;

    private BitmapUtils bitmapUtils;
    List<AdvertBean> adverts;

    @SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated in onCreate with a null parent so the view exists before onCreateView, which
        // returns it and ignores the container.
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.login_advertisement, null);
        advertImage = (ImageView) rootView
                .findViewById(R.id.login_advertisement_img);
        closeButton = (ImageView) rootView
                .findViewById(R.id.login_advertisement_del);

        bitmapUtils = new BitmapUtils(getActivity());
        // The default loading image is shown while the advert image downloads.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);

        setListeners();
        rootView.setVisibility(View.GONE);
        
        //加载广告服务	
        RequestParams requestParams = QueueApplication.requestApi.queryAdverts("12", 1, 6, AppUtils.getUserId());
		// The request starts in onCreate, before any view is attached, and its handler is not
		// kept, so nothing cancels it.
		requestAdverts(requestParams, 100);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new HideAdvertClickListener(this));
        advertImage.setOnClickListener(new AdvertClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns the same view on every call; it is built once per fragment instance in onCreate.
        return rootView;
    }
    
    class AdvertCallBack extends RequestCallBack<String> {
        final LoginAdvertisementFragment fragment = LoginAdvertisementFragment.this;

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failure is only traced, so the advert view keeps its initial hidden state.
			AppUtils.trace(getClass(), "onFailure");
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			AppUtils.trace(getClass(), "onSuccess" + response.result);
			// returnMsg is parsed as a list of AdvertBean. Only the first advert's image is
			// displayed, and a null or empty list leaves the image untouched.
			String returnMsg = AppUtils.jsonStringField(response.result, "returnMsg");
			
			Type type = new AdvertListType(this).getType();
			Gson gson = new Gson();
			adverts = gson.fromJson(returnMsg, type);

			if(adverts != null && adverts.size() > 0){
				bitmapUtils.display(advertImage, adverts.get(0).getAdvertImage(), new AdvertImageLoadCallBack(this));
			}
		}
    }

	private void requestAdverts(RequestParams requestParams, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		AdvertCallBack callBack = new AdvertCallBack();
		helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, requestParams, callBack);
	}
}
