/*
 * Opens the order detail screen for a tapped takeaway order. First it stores the tapped row view
 * and its orderList index on the fragment, so TakeawayOrderListFragment.onActivityResult can
 * update that row afterwards.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;

class TakeawayOrderItemClickListener implements AdapterView.OnItemClickListener {
	final TakeawayOrderListFragment fragment;
	
	TakeawayOrderItemClickListener(TakeawayOrderListFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.clickedView = view;
        //列表头占用第0个位置
	    fragment.clickedPosition = position - 1;
		Intent intent2 = new Intent();
		intent2.setClass(fragment.getActivity(), MyOrderDetailsActivity.class);
		intent2.putExtra("orderId", fragment.orderList.get(fragment.clickedPosition).getOrderId());
		// Takeaway orders show the send cost and use button flag 1, whereas room orders pass false
		// and 3.
		intent2.putExtra("showSendCost", true);
		intent2.putExtra("showBtnFlag", 1);
		// Code 100 is the request code TakeawayOrderListFragment.onActivityResult checks before
		// updating the row.
		fragment.startActivityForResult(intent2, 100);
		
	}

}
