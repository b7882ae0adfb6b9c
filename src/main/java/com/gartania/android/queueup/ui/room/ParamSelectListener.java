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
		// Any exception, such as a position out of range, is printed and swallowed. The popup is
		// then left open and no reload happens.
		try {
			// Without both lists the previous childParamValue is kept, but rooms still reload.
			if (activity.childParamMap.get("paramDesc") != null
					&& activity.childParamMap.get("paramValue") != null) {
				LinkedList<String> values = activity.childParamMap.get("paramValue");
				activity.childParamValue = values.get(position);
			}
			if (activity.paramPopup != null) {
				activity.paramPopup.dismiss();
			}
			activity.isRefreshing = true;
			activity.pageNumber = 0;
			activity.getOptionalRooms(activity.pageNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
