/*
 * Retry handler for the room order empty view: it hides that view, shows the blocking loading
 * dialog and asks again for page pageNo + 1, which failures leave unchanged.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

class RoomRefreshClickListener implements View.OnClickListener {

	final RoomOrderListFragment fragment;
	
	RoomRefreshClickListener(RoomOrderListFragment fragment)
    {
        this.fragment = fragment;
    }
	@Override
	public void onClick(View v) {
		fragment.loadingDialog.hide();
		LoadingDialog.showDialog(fragment.getActivity(), true);
		fragment.loadOrders(fragment.userId, fragment.pageNo);
	}

}
