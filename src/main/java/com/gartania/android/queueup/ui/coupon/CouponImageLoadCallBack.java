/*
 * Receives the BitmapUtils result for the coupon image in CouponImageACtivity. On success it
 * dismisses the loading dialog, shows the share bar and sets the bitmap. On failure it dismisses
 * the dialog and shows the fetch-failed toast, leaving the share bar hidden.
 */
package com.gartania.android.queueup.ui.coupon;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class CouponImageLoadCallBack extends BitmapLoadCallBack<View> {
    final CouponImageACtivity activity;

    CouponImageLoadCallBack(CouponImageACtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadCompleted(View View, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
        AppUtils.trace(getClass(), "------------>");
        LoadingDialog.dismissDialog();
        // Revealing the share bar only here keeps saving unavailable until a bitmap has loaded.
        activity.shareLayout.setVisibility(View.VISIBLE);
        activity.couponImage.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(View View, String imageUri, Drawable drawable) {
        LoadingDialog.dismissDialog();
        AppUtils.showShortToast(activity, "图片拉取失败");
    }
}
