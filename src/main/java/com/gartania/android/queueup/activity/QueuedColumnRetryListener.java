/*
 * Retry click handler: hides the loading dialog and reloads the current page through the
 * ResultCallback's activity reference.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class QueuedColumnRetryListener implements View.OnClickListener {
	final QueuedColumnActivity.ResultCallback holder;

	QueuedColumnRetryListener(QueuedColumnActivity.ResultCallback holder){
		this.holder = holder;
	}
	
	@Override
	public void onClick(View arg0) {
		holder.activity.loadingDialog.hide();
		holder.activity.loadPage(holder.activity.pageIndex);
	}
}
