/*
 * Handles a click on the share bar of CouponImageACtivity and decides whether to save the coupon
 * image directly or submit the coupon first. It checks, in order, login, network and a non-empty
 * imageUrl, and returns silently if any check fails, except for the network check, which shows a
 * toast.
 */
package com.gartania.android.queueup.ui.coupon;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.http.RequestParams;

class CouponImageClickListener implements View.OnClickListener {
    final CouponImageACtivity activity;

    CouponImageClickListener(CouponImageACtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.checkLoginOrRedirect(activity)) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                AppUtils.showShortToast(activity, activity.getString(R.string.time_out));
                return;
            }
            if (activity.imageUrl == null || "".equals(activity.imageUrl)) {
                return;
            }
            // An already downloaded coupon skips the submit request and is copied straight from
            // the cache.
            if (activity.downloaded) {
                activity.saveImage();
            } else {
                UserInfo userInfo = AppUtils.getCurrentUserInfo();
                // Without a current user or user id, nothing is sent.
                if (userInfo == null || userInfo.getUserId() == null) {
                    return;
                }
                String userId = userInfo.getUserId().toString();
                if (activity.discountInfo != null) {
                    // Sends the discount id, the user id and the effective and expiry dates
                    // formatted as yyyy-MM-dd, as request type 1; its reply sets resultFlag and
                    // then saves the image.
                    RequestParams params = QueueApplication.requestApi.submitDiscountParam(String.valueOf(activity.discountInfo.getDiscountId()), userId,
                            AppUtils.formatDate(activity.discountInfo.getEffDate(), "yyyy-MM-dd"),
                            AppUtils.formatDate(activity.discountInfo.getExpDate(), "yyyy-MM-dd"));
                    activity.sendRequest(params, 1);
                }
            }
        }
    }
}
