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
		// Taps past the end of childValueLists are ignored. childDescLists must be at least as
		// long as childValueLists.
		if (position < activity.childValueLists.size()) {
			activity.childParamMap.clear();
			activity.childParamMap.put("paramValue",
					activity.childValueLists.get(position));
			activity.childParamMap.put("paramDesc",
					activity.childDescLists.get(position));
			LinkedList<String> values = activity.parentParamMap.get("paramValue");
			// The parent value updates only when the parent list exists and covers the position.
			if (values != null) {
				if (position < values.size()) {
					activity.parentParamValue = values.get(position);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
