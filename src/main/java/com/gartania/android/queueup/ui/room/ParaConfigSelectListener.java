/*
 * Single-choice handler for the price list. It marks the tapped ParaConfig selected and copies its
 * paramValue and param1 into brandCode and facilityCode. It then clears the flag on the previous
 * defaultPriceConfig, records the tapped item as the new default and redraws priceAdapter when it
 * exists.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.ParaConfig;

/**
 * ParaConfig选中的列表项点击事件
 */
class ParaConfigSelectListener implements AdapterView.OnItemClickListener {
	final NewRoomListActivity activity;

	ParaConfigSelectListener(NewRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		ParaConfig itemSelected = activity.priceConfigs.get(position);
		itemSelected.setSelect(true);
		activity.brandCode = itemSelected.getParamValue();
		activity.facilityCode = itemSelected.getParam1();
		// The identity check keeps a tapped-again item selected instead of clearing the flag that
		// was just set.
		if (activity.defaultPriceConfig != null && activity.defaultPriceConfig != itemSelected) {
			activity.defaultPriceConfig.setSelect(false);
		}
		activity.defaultPriceConfig = itemSelected;
		if (activity.priceAdapter != null) 
			activity.priceAdapter.notifyDataSetChanged();
		}
}
