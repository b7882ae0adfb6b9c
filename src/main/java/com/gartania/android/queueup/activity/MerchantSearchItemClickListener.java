/*
 * Opens the detail page for a tapped row of the activity's merchant list; the position is shifted
 * down by one, so row 1 maps to merchants index 0.
 */
package com.gartania.android.queueup.activity;

import android.view.View;
import android.widget.AdapterView;

class MerchantSearchItemClickListener implements AdapterView.OnItemClickListener {
	final MerchantSearchListActivity activity;

	MerchantSearchItemClickListener(MerchantSearchListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openMerchantDetail(activity.merchants, position - 1);
	}
}
