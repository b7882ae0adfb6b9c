/*
 * Reacts to taps on merchant group rows. When a collapsed group is about to expand, it clears the
 * child adapter's queues, records the selected index, shows that row's spinner, and asks the
 * activity to fetch that merchant's queues for the current user. Tapping an expanded group only
 * hides the spinner. Returning false lets the list still toggle the group itself.
 */
package com.gartania.android.queueup.ui.queue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ProgressBar;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;

class MerchantGroupClickListener implements OnGroupClickListener {

    final QueueActivity activity;

    MerchantGroupClickListener(final QueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {

        // 组将要展开时请求该商户的数据，已展开则隐藏加载图
        if (!parent.isGroupExpanded(groupPosition)) {
            // The refetch is skipped when this same group was the last one selected and numTaken
            // is false, so its queues are not cleared.
            if (!(activity.selectedIndex == groupPosition && !activity.numTaken)) {
                // Clearing first keeps the previous merchant's queue rows from appearing under the
                // newly expanded group while the request is pending.
                activity.merchantAdapter.setQueues(null);
                activity.merchantAdapter.notifyDataSetChanged();
                activity.selectedIndex = groupPosition;

                // Long.parseLong throws NumberFormatException if the merchant id is not a decimal
                // number.
                String merchantId = activity.merchants.get(groupPosition).getMerchantId();
                activity.progressBar = (ProgressBar) v.findViewById(R.id.queue_progress_loading_2);
                activity.progressBar.setVisibility(View.VISIBLE);
                RequestParams param = QueueApplication.requestApi.queryMerchantQueue(Long.parseLong(merchantId),
                        AppUtils.getUserId());
                activity.sendRequest(param, 3, false);
            }
        } else {
            // progressBar holds the spinner of the row whose load was last started, so that
            // spinner is the one hidden.
            activity.progressBar.setVisibility(View.GONE);
        }

        return false;
    }
}
