/*
 * Opens the merchant at the tapped row by passing the row position into the merchant list of the
 * ReturnMsg captured at construction. The rows must therefore stay in the same order as that list.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.ReturnMsg;

class MerchantItemClickListener implements AdapterView.OnItemClickListener {

	private final ReturnMsg merchantMsg;
	final TakeOutListActivity activity;

	MerchantItemClickListener(TakeOutListActivity activity, ReturnMsg data) {
		this.activity = activity;
		this.merchantMsg = data;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openMerchant(merchantMsg.getMerchantList(), position, false);
	}

}
