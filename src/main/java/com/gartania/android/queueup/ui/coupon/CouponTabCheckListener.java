/*
 * Maps each checked coupon tab to the fragment that CouponMainActivity should show and sets the
 * matching header title. Any other id is ignored.
 */
package com.gartania.android.queueup.ui.coupon;

import android.widget.RadioGroup;

import com.gartania.android.queueup.activity.R;

class CouponTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final CouponMainActivity activity;

    CouponTabCheckListener(CouponMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The fragment is switched before the title changes, and each tab keeps its own title
        // text.
        switch (checkedId) {
            case R.id.coupon_tab_hot:
                activity.showHotCoupons();
                activity.titleText.setText("最热优惠");
                break;
            case R.id.coupon_tab_today:
                activity.showTodayCoupons();
                activity.titleText.setText("今日优惠");
                break;
            case R.id.coupon_tab_all:
                activity.showAllCoupons();
                activity.titleText.setText("全部优惠");
                break;
            default:
                break;
        }
    }
}
