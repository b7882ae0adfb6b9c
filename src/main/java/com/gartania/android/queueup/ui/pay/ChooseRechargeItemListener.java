/*
 * Handles a pick in the recharge payment grid: the position becomes payWay, the other of the first
 * two cells loses its check mark, the picked cell's check view gets the pay_choose_alipay image,
 * the popup closes and the recharge is requested for the stored amount.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.gartania.android.queueup.activity.R;

class ChooseRechargeItemListener implements OnItemClickListener {
	final RechargeableMoneyActivity activity;

	ChooseRechargeItemListener(RechargeableMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.activity.payWay = position;
		// Only two cells are paired: position 0 hides the check in cell 1 and position 1 hides it
		// in cell 0, while any other position leaves cancelView at 0 and hides cell 0's check.
		int cancelView = 0;
		if(position == 0) {
			cancelView = 1;
		} else if(position == 1){
			cancelView = 0;
		}
		((ImageView) this.activity.chooseGrid.getChildAt(cancelView).
				findViewById(R.id.recharge_choose_window_item_check)).setVisibility(View.GONE);
		// 选择显示
		((ImageView) view.findViewById(R.id.recharge_choose_window_item_check))
					.setImageResource(R.drawable.pay_choose_alipay);
		this.activity.chooseWindow.dismiss();
		this.activity.requestRecharge(this.activity.amount);
	}
}
