/*
 * Reports a tapped queue line's index, stored in its tag by QueueAdapter.getChildView, to the
 * adapter's select listener, if one is set.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

class QueueItemClickListener implements View.OnClickListener {
	final QueueAdapter adapter;
    
    QueueItemClickListener(QueueAdapter queueAdapter) {
    	adapter = queueAdapter;
    }
    
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (adapter.selectListener != null) {
        	adapter.selectListener.onQueueSelected(position);
        }
    }
}
