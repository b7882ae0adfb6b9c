/*
 * Opens the order detail screen for a tapped room order. First it records the tapped row view and
 * its orderList index on the fragment, so RoomOrderListFragment.onActivityResult can update that
 * row when the detail screen returns.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

class RoomOrderItemClickListener implements AdapterView.OnItemClickListener {
	final RoomOrderListFragment fragment;
	
	RoomOrderItemClickListener(RoomOrderListFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.clickedView = view;
        //列表头占用第0个位置
	    fragment.clickedPosition = position - 1;
		Intent intent = new Intent();
		intent.putExtra("orderId", fragment.orderList.get(fragment.clickedPosition).getOrderId());
		intent.setClass(fragment.getActivity(), MyOrderDetailsActivity.class);
		// Room orders hide the send cost and use button flag 3, whereas the takeaway listener
		// passes true and 1.
		intent.putExtra("showSendCost", false);
		intent.putExtra("showBtnFlag", 3);
		// Request code 100 must match the check in RoomOrderListFragment.onActivityResult, or the
		// row will not be updated.
		fragment.startActivityForResult(intent, 100);
		
	}

}
