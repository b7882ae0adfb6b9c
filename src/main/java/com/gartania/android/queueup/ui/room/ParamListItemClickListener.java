/*
 * Handles taps on an area category. For a position inside subValues, it replaces subAreaMap with
 * that category's sub-value and sub-description lists. It updates areaCode from the matching
 * areaMap paramValue entry and redraws the adapter given at construction.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

import com.gartania.android.queueup.adapter.ChooseItemAdapter;

import java.util.LinkedList;

/**
 * 参数分类项单击
 */
class ParamListItemClickListener implements ChooseItemAdapter.OnItemClickListener {
	final NewRoomListActivity activity;
	private final ChooseItemAdapter adapter;

	ParamListItemClickListener(NewRoomListActivity activity,
			com.gartania.android.queueup.adapter.ChooseItemAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Taps past the end of subValues are ignored. subDescs must be at least as
		// long as subValues.
		if (position < activity.subValues.size()) {
			activity.subAreaMap.clear();
			activity.subAreaMap.put("paramValue",
					activity.subValues.get(position));
			activity.subAreaMap.put("paramDesc",
					activity.subDescs.get(position));
			LinkedList<String> values = activity.areaMap.get("paramValue");
			// areaCode changes only when areaMap holds a paramValue list longer than position;
			// otherwise the earlier code stays.
			if (values != null) {
				if (position < values.size()) {
					activity.areaCode = values.get(position);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
