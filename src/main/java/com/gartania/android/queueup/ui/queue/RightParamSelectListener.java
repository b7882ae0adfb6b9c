/*
 * Applies a sub-area chosen in the food-type drop-down. The tab label is updated; then, if the
 * network is available, the area codes are replaced, paging restarts at 0, and the merchant list
 * is reloaded 20 at a time. With no network only a timeout toast appears, and the area codes keep
 * their old values.
 */
package com.gartania.android.queueup.ui.queue;

import android.content.Context;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class RightParamSelectListener implements ViewRight.RightSelectCallback {
    final QueueActivity activity;

    RightParamSelectListener(final QueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightSelected(final String paraValue, final String paraDesc) {
        activity.updateTabText(activity.foodTypeView, null, paraDesc,
                               paraValue, "");
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AppUtils.showShortToast((Context) activity, activity.getString(R.string.time_out));
        } else {
            // The parent area code comes from paraConfig rather than from this callback, so
            // paraConfig must already hold the parent choice when this fires; paraValue supplies
            // only the sub-area.
            activity.areaCode = activity.paraConfig.getParamValue();
            activity.subAreaCode = paraValue;
            activity.pageIndex = 0;
            activity.refreshing = true;
            // 如果有展开，点击的时候收缩
            if (activity.selectedIndex >= 0) {
                // The expanded group is collapsed before the list it indexes is reloaded.
                activity.merchantListView.collapseGroup(activity.selectedIndex);
            }

            // 发送请求数据
            activity.loadMerchants(activity.pageIndex, 20, true);
        }
    }
}
