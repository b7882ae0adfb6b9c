/*
 * Keeps QueueActivity.scrollIdle in step with the merchant list's scroll state: true once the list
 * settles, false while it is dragged or flung.
 */
package com.gartania.android.queueup.ui.queue;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ScrollStateListener implements OnScrollListener {
	
	final QueueActivity activity;
	
	ScrollStateListener(QueueActivity activity) {
		this.activity = activity;
	}
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            activity.scrollIdle = true;
            break;
        // Falls through into the fling case; both set the flag to false.
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            activity.scrollIdle = false;
        case OnScrollListener.SCROLL_STATE_FLING:
            activity.scrollIdle = false;
            break;
        }

    }

}
