/*
 * Opens the detail page for a tapped row of one specific search result, using the position
 * directly as the index into that result's merchant list.
 */
package com.gartania.android.queueup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.ReturnMsg;

class MerchantSearchResultClickListener implements AdapterView.OnItemClickListener {
	final MerchantSearchListActivity activity;
	/**
	 * The ReturnMsg captured at construction; clicks read its merchant list, never the activity's
	 * current merchants.
	 */
	private final ReturnMsg msg;

	MerchantSearchResultClickListener(MerchantSearchListActivity activity,
			ReturnMsg msg){
		this.activity = activity;
		this.msg = msg;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openMerchantDetail(msg.getMerchantList(), position);
	}
}
