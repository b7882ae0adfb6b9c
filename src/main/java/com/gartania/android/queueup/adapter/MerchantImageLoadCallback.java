/*
 * Records on a MerchantInfo whether its picture loaded, and puts the result into the ImageView
 * given as the container. QueueAdapter.getGroupView checks that flag before loading again, so
 * after one failed load, later binds of that merchant show the failure image without retrying.
 */
package com.gartania.android.queueup.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.gartania.android.queueup.bean.MerchantInfo;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class MerchantImageLoadCallback extends BitmapLoadCallBack<View> {
	final QueueAdapter adapter;
	private final MerchantInfo merchant;

    MerchantImageLoadCallback(QueueAdapter queueAdapter, MerchantInfo merchant) {
    	adapter = queueAdapter;
        this.merchant = merchant;
    }

    @Override
    public void onLoadCompleted(View container, String uri,
                                Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // The container is cast to ImageView, so this callback must only be used with image views.
        merchant.setImgShowSuccess(true);
        ((ImageView) container).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        // Shows whatever drawable the loader passes for the failure, after marking the merchant so
        // it is not requested again.
        merchant.setImgShowSuccess(false);
        ((ImageView) container).setImageDrawable(drawable);
    }
}
