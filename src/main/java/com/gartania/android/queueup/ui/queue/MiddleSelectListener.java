/*
 * Applies an area and type filter picked in the middle drop-down. The tab label is updated first;
 * then, if the network is up, the type codes are stored, paging restarts, and the merchant list is
 * reloaded from page 0, 20 at a time. Without a network only a timeout toast is shown, and the
 * previous codes stay in effect.
 */
package com.gartania.android.queueup.ui.queue;

import android.content.Context;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MiddleSelectListener implements ViewMiddle.FilterSelectCallback {

    final QueueActivity activity;

    MiddleSelectListener(final QueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(final String areaName,
            final String subAreaName, final String subTypeCode,
            final String typeCode) {
        // The tab text changes even when the reload below is skipped for lack of network.
        activity.updateTabText(activity.areaView, areaName, subAreaName,
                               subTypeCode, typeCode);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AppUtils.showShortToast((Context) activity, activity.getString(R.string.time_out));
        } else {
            activity.typeCode = typeCode;
            activity.subTypeCode = subTypeCode;
            // Resetting to page 0 makes the reload start from the first page under the new filter.
            activity.pageIndex = 0;
            activity.refreshing = true;
            // 如果有展开，点击的时候收缩
            if (activity.selectedIndex >= 0) {
                // The open group is collapsed before the reload, because selectedIndex points into
                // the list that is about to be reloaded.
                activity.merchantListView.collapseGroup(activity.selectedIndex);
            }

            // 发送请求数据
            activity.loadMerchants(activity.pageIndex, 20, true);
        }
    }
}
