/*
 * Applies the filter chosen in the queued-column popup: it stores the parameter value as the query
 * and the adapter mode, closes the popup, empties the list and reloads from page 0.
 */
package com.gartania.android.queueup.activity;

import android.view.View;
import android.widget.AdapterView;

class QueuedColumnItemClickListener implements AdapterView.OnItemClickListener {
	final QueuedColumnActivity activity;

	QueuedColumnItemClickListener(QueuedColumnActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored when no filter popup exists; position indexes paramConfigs directly.
		if(activity.filterPopup != null) {
			activity.queryParam = activity.paramConfigs.get(position).getParamValue();
			activity.adapter.setMode(activity.queryParam);
			activity.filterPopup.dismiss();
			activity.loadingDialog.hide();
			// The list is cleared and the adapter notified before loading, so rows from the old
			// filter do not stay on screen.
			activity.queueInfos.clear();
			activity.listView.setPullLoadEnable(false);
			activity.adapter.notifyDataSetChanged();
			activity.pageIndex = 0;
			activity.loadPage(activity.pageIndex);
		}
	}
}
