/*
 * Image-load callback for the dish-detail advert. When the bitmap arrives, it is put into the
 * advert fragment's image view and the advert panel is made visible. A failed load does nothing,
 * so the panel keeps whatever visibility it already had and no empty advert is revealed.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class DishAdBitmapCallback extends BitmapLoadCallBack<View> {
    final DishDetailAdvertisementFragment.DishAdvertCallBack fragment;

    DishAdBitmapCallback(DishDetailAdvertisementFragment.DishAdvertCallBack fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        // The callback's outer field leads to the fragment whose advertImage and rootView are
        // updated here; the image is set before the panel is shown.
        fragment.outer.advertImage.setImageBitmap(bitmap);
        fragment.outer.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
    }
}
