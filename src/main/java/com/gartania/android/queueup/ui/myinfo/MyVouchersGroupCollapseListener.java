/*
 * Updates a voucher group's count display when the group collapses: only groups holding more than
 * one voucher show their count again.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.widget.ExpandableListView;

import com.gartania.android.queueup.bean.MyVouchers;

class MyVouchersGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	MyVouchersActivity activity;

	MyVouchersGroupCollapseListener(MyVouchersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		final MyVouchers vouchers = (MyVouchers) activity.vouchers.get(groupPosition);
		// 卷数量为大于1中的第一行本真显示数量
		if (vouchers.getCount() > 1) {
			vouchers.setShowCount(true);
		} else {
			vouchers.setShowCount(false);
		}
	}

}
