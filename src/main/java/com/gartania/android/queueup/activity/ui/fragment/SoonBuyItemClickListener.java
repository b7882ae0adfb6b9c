/*
 * Opens the detail screen for a tapped data row of SeckillSoonBuyFragment's list.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class SoonBuyItemClickListener implements AdapterView.OnItemClickListener {

	private final SeckillSoonBuyFragment fragment;

	SoonBuyItemClickListener(SeckillSoonBuyFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 跳转到详细信息界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a data row, so adapter position 1 maps to index 0; out-of-range taps
		// are ignored.
		int index = position - 1;// Start at one
		if (index < 0 || index >= fragment.seckillList.size()) {
			return;
		}
		fragment.openSeckillDetails(fragment.seckillList.get(index));
	}
}
