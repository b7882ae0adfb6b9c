/*
 * Returns a tapped row to the caller. It puts the activity's whole address list and the row
 * position into a RESULT_OK intent, then closes the address list activity.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class AddressItemClickListener implements OnItemClickListener {
	final AddressListActivity a;
	AddressItemClickListener(AddressListActivity a) {
		this.a = a;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		Intent intent = new Intent();
		intent.putExtra("addressList",  a.addresses);
		// The row position is read back as "selectPosition" by TakeOutSureActivity, which uses it
		// to pick an entry from the returned "addressList".
		intent.putExtra("selectPosition",arg2);
		a.setResult(a.RESULT_OK, intent);
		a.finish();
	}
}
