/*
 * Clears a voucher group's show-count flag when the group expands; the collapse listener then
 * decides whether to show the count again.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.widget.ExpandableListView;

import com.gartania.android.queueup.bean.MyVouchers;

class MyVouchersGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	MyVouchersActivity activity;

	MyVouchersGroupExpandListener(MyVouchersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// 展开后取消显示卷数量
		((MyVouchers) activity.vouchers.get(groupPosition)).setShowCount(false);
	}

}
