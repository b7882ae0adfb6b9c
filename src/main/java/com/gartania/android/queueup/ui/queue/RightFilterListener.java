/*
 * Applies a sort choice from the popularity drop-down. It updates the tab label, stores paraValue
 * as sortType, restarts paging at 0, and reloads 20 merchants. Unlike the area and food-type
 * listeners, it makes no network check before reloading.
 */
package com.gartania.android.queueup.ui.queue;

import com.gartania.android.queueup.custview.ViewRight;

class RightFilterListener implements ViewRight.RightSelectCallback {

    final QueueActivity activity;

    RightFilterListener(final QueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightSelected(final String paraValue, final String paraDesc) {
        activity.updateTabText(activity.popularityView, null, paraDesc, paraValue, "");
        activity.sortType = paraValue;
        activity.pageIndex = 0;
        activity.refreshing = true;
        // 如果有展开，点击的时候收缩
        if (activity.selectedIndex >= 0) {
            // The open group is collapsed because the list behind selectedIndex is about to be
            // reloaded.
            activity.merchantListView.collapseGroup(activity.selectedIndex);
        }

        // 发送请求数据
        activity.loadMerchants(activity.pageIndex, 20, true);
    }
}
