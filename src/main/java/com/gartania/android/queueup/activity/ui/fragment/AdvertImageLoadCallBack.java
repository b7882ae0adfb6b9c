/*
 * xUtils bitmap callback for the login advert image. It reaches the fragment through the
 * AdvertCallBack that created it. When the bitmap arrives, the bitmap is set on the advert image
 * view and the advert root view is made visible.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class AdvertImageLoadCallBack extends BitmapLoadCallBack<View> {

    final LoginAdvertisementFragment.AdvertCallBack callBack;
    
    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        callBack.fragment.advertImage.setImageBitmap(bitmap);
        callBack.fragment.rootView.setVisibility(View.VISIBLE);
    }

    /**
     * A failed load changes nothing here, so this callback reveals the advert only after its image
     * has loaded.
     */
    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        
    }

    AdvertImageLoadCallBack(
            LoginAdvertisementFragment.AdvertCallBack advertcallback) {
        super();
        callBack = advertcallback;
    }
}
