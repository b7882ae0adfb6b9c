/*
 * Handles an area pick from the right-side filter by relabelling the type tab. When online it
 * stores the key as areaId and reloads shops from page 0; otherwise it shows a timeout toast.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Context;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class RightFilterListener implements ViewRight.RightSelectCallback {
    final GroupShopActivity activity;

    RightFilterListener(GroupShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightSelected(String key, String value) {
        // value becomes the label and key fills the subtype slot, with a null category id.
        activity.updateFilterTab(activity.typeView, null, value, key, "");

        if (!NetworkUtils.isNetworkConnected(activity)) {
            AppUtils.showShortToast((Context) activity, activity.getString(R.string.time_out));
        } else {
            activity.areaId = key;
            activity.pageIndex = 0;
            activity.loadShops(activity.pageIndex, true);
        }
    }
}
