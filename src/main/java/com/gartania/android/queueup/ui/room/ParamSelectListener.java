/*
 * Finishes area selection: takes areaCode from the chosen category's sub-value list at the tapped
 * position, closes the area popup, and reloads rooms from page 0 with refreshing set.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

import com.gartania.android.queueup.adapter.ChooseItemAdapter;

import java.util.LinkedList;

/**
 * 选择完成
 */
class ParamSelectListener implements ChooseItemAdapter.OnItemClickListener {
	final NewRoomListActivity activity;

	ParamSelectListener(NewRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Any exception, such as a position past the sub-value list, is printed and swallowed, so
		// the popup then stays open and no reload happens.
		try {
			// Without both lists the previous areaCode is kept, but rooms still reload.
			if (activity.subAreaMap.get("paramDesc") != null
					&& activity.subAreaMap.get("paramValue") != null) {
				LinkedList<String> values = activity.subAreaMap.get("paramValue");
				activity.areaCode = values.get(position);
			}
			if (activity.areaPopup != null) {
				activity.areaPopup.dismiss();
			}
			activity.refreshing = true;
			activity.pageIndex = 0;
			activity.loadRooms(activity.pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
