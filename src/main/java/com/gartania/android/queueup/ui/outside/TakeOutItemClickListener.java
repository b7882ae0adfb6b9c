/*
 * Forwards a tap on the merchant list to the activity's openMerchant. It passes the current
 * merchants list, the tapped row position and true.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class TakeOutItemClickListener implements OnItemClickListener {
	final TakeOutListActivity a;
	TakeOutItemClickListener(TakeOutListActivity a) {
		this.a = a;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		a.openMerchant(a.merchants, position, true);
	}
}
