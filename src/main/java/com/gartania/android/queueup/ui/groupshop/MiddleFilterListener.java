/*
 * Handles a category pick from the middle filter by relabelling the area tab. When online it
 * stores the category filter and reloads shops from page 0; when offline it only shows a timeout
 * toast.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Context;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MiddleFilterListener implements ViewMiddle.FilterSelectCallback {
    final GroupShopActivity activity;

    MiddleFilterListener(GroupShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(String categoryId, String categoryName, String subType, String typeName) {
        // The tab label changes before the network check, so it updates even when offline.
        activity.updateFilterTab(activity.areaView, categoryId, categoryName, subType, typeName);

        if (!NetworkUtils.isNetworkConnected(activity)) {
            AppUtils.showShortToast((Context) activity, activity.getString(R.string.time_out));
        } else {
            // "10"/"1000" is the "all" selection, which clears the filter
            if ("10".equals(typeName) && "1000".equals(subType)) {
                // Empty strings mean no category filter is applied.
                activity.categoryId = "";
                activity.subCategoryId = "";
            } else {
                // typeName becomes categoryId and subType becomes subCategoryId; the callback's
                // own categoryId and categoryName only feed the tab label.
                activity.categoryId = typeName;
                activity.subCategoryId = subType;
            }
            // A new filter restarts paging, so page 0 is requested.
            activity.pageIndex = 0;
            activity.loadShops(activity.pageIndex, true);
        }
    }
}
