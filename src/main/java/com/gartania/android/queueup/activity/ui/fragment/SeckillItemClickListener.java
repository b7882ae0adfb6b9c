/*
 * Opens the detail screen for a tapped row of a SeckillListFragment list, sending product and, for
 * non-sold-out items, flash-sale extras.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.SeckillInfo;
import com.gartania.android.queueup.ui.groupshop.GroupShopDetailsActivity;

/**
 * 跳转到详细信息界面
 */
class SeckillItemClickListener implements AdapterView.OnItemClickListener {

	private final SeckillListFragment fragment;

	SeckillItemClickListener(SeckillListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 of the list view is not a data row, so adapter position 1 maps to list index 0.
		int index = position - 1;// Start at one
		if (index >= 0) {
			SeckillInfo seckillInfo = null;
			try {
				seckillInfo = fragment.seckills.get(index);
				Intent intent = new Intent(fragment.getActivity(), GroupShopDetailsActivity.class);
				// A non-numeric product id throws here and is caught below, so no screen opens; an
				// index past the list end is caught by the generic catch.
				intent.putExtra("productId", Long.parseLong(seckillInfo.getProductId()));
				// Only a sold-out flag of exactly "N" adds the started, group type and detail id
				// extras; any other value opens a plain product screen.
				if ("N".equals(seckillInfo.getSoldOutFlag())) {
					intent.putExtra("isStart", true);
					intent.putExtra("groupType", "SECKILL");
					intent.putExtra("seckillDetailId", seckillInfo.getSeckillDetailId().longValue());
				}
				fragment.startActivity(intent);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
