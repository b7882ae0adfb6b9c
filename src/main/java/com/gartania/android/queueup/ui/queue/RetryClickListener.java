/*
 * Retry button handler. It hides the message view and reloads merchants at the activity's current
 * pageIndex, 20 per page, using the filters the activity already holds.
 */
package com.gartania.android.queueup.ui.queue;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener{

    final QueueActivity activity;
    
    RetryClickListener(final QueueActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.messageView.hide();
        activity.loadMerchants(activity.pageIndex, 20, true);
    }
    
}
