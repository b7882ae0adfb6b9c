/*
 * Reveals the login advert once its image has loaded: the bitmap goes into the fragment's image
 * view, reached through the request callback, and the hidden advert view is made visible.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class LoginAdImageLoadCallback extends BitmapLoadCallBack<View> {

    final LoginAdvertFragment.AdvertRequestCallback callback;

    LoginAdImageLoadCallback(final LoginAdvertFragment.AdvertRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadCompleted(View container, String url, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        callback.fragment.adImageView.setImageBitmap(bitmap);
        callback.fragment.loginAdView.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the advert view stays hidden, since LoginAdvertFragment keeps it GONE until a
     * load completes.
     */
    @Override
    public void onLoadFailed(View container, String url, Drawable drawable) {
        // Do nothing in this case.
    }

}
