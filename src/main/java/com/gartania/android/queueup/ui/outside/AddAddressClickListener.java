/*
 * Opens TakeOutInputInfoActivity with the "isAddAddress" extra set to true when the bound view is
 * clicked. The reply comes back to the address list activity's result callback under its
 * requestCode.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class AddAddressClickListener implements OnClickListener {
	final AddressListActivity a;
	AddAddressClickListener(AddressListActivity a) {
		this.a = a;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(a,TakeOutInputInfoActivity.class);
		intent.putExtra("isAddAddress", true);
		a.startActivityForResult(intent, a.requestCode);
	}
}
