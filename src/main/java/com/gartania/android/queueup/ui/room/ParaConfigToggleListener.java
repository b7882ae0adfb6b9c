/*
 * Multi-choice handler for starConfigs, in which item 0 cannot be selected together with the other
 * items. Tapping a selected item that has a non-empty paramValue clears it, and item 0 is selected
 * when nothing else stays selected. Any other tap selects the item, clearing item 0 or, when item
 * 0 is tapped, every later item.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.ParaConfig;

/**
 * ParaConfig列表中的每一列表项点击事件
 */
class ParaConfigToggleListener implements AdapterView.OnItemClickListener {
	final NewRoomListActivity activity;

	ParaConfigToggleListener(NewRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		ParaConfig itemSelected = activity.starConfigs.get(position);
		// 取消选中，如果当前项已被选中且有参数值的情况下
		if (itemSelected.isSelect() && itemSelected.getParamValue() != null && !"".equals(itemSelected.getParamValue())) {
			itemSelected.setSelect(false);
			// Example: with only item 2 selected, tapping it leaves nothing selected, so item 0
			// becomes selected again.
			boolean noneSelected = true;
			for (ParaConfig item : activity.starConfigs) {
				if (item.isSelect()) {
					noneSelected = false;
					break;
				}
			}
			if (noneSelected) {
				// 都处于未选择状态时，首项被选中
				activity.starConfigs.get(0).setSelect(true);
			}
		} else {
			if (position == 0) {
				// 当前项是首项
				// 则将其后的所有项全部不选中
				for (int i = 1; i < activity.starConfigs.size(); i++) {
					activity.starConfigs.get(i).setSelect(false);
				}
			} else {
				// 将首项取消选中
				activity.starConfigs.get(0).setSelect(false);
			}

			itemSelected.setSelect(true);
		}

		if (activity.starAdapter != null) {
			activity.starAdapter.notifyDataSetChanged();
		}
	}
}
