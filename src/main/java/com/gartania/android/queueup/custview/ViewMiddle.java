/*
 * Two-level filter panel: the left list shows the groups from a ReturnMsg, and picking one fills
 * the right list with that group's sub-items. Both lists use ChooseItemAdapter, fed by maps
 * holding two parallel lists keyed "paramValue" and "paramDesc". A click on a right-hand item
 * reports both the chosen group and the chosen child to the FilterSelectCallback set through
 * setOnSelectListener.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.ChooseItemAdapter;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ReturnMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 两级筛选面板:左边区域,右边区域下的商圈
 */
public class ViewMiddle extends LinearLayout implements ExpandTabContent {

	private List<ParaConfig> groups = new ArrayList<ParaConfig>();
	private Map<String, LinkedList<String>> groupMap = new HashMap<String, LinkedList<String>>();
	/**
	 * This is the same map instance for the whole life of childAdapter. showChildren replaces its
	 * two lists and notifies the adapter instead of creating a new adapter.
	 */
	private Map<String, LinkedList<String>> childMap = new HashMap<String, LinkedList<String>>();
	private ChooseItemAdapter groupAdapter;
	private ChooseItemAdapter childAdapter;
	/**
	 * Index into groups of the group whose children are showing. The child click handler reads it
	 * to find which group the clicked item belongs to.
	 */
	private int groupIndex;
	private FilterSelectCallback callback;

	public ViewMiddle(Context context, ReturnMsg returnMsg, int colorResId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		LinkedList<String> codes = new LinkedList<String>();
		LinkedList<String> names = new LinkedList<String>();
		// A null list leaves groups empty, which gives two empty lists and no initial selection.
		if (returnMsg.getReturnMsg() != null) {
			groups.addAll(returnMsg.getReturnMsg());
		}
		for (ParaConfig config : groups) {
			codes.add(config.getInsideCode());
			names.add(config.getDistrictName());
		}
		groupMap.put("paramValue", codes);
		groupMap.put("paramDesc", names);
		groupAdapter = new ChooseItemAdapter(context, groupMap, colorResId, R.drawable.choose_eara_item_selector);
		groupAdapter.setTextSize(17F);
		groupAdapter.setOnItemClickListener(new ChooseItemAdapter.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position, String value) {
				showChildren(position);
			}
		});
		childAdapter = new ChooseItemAdapter(context, childMap, R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		childAdapter.setTextSize(15F);
		childAdapter.setOnItemClickListener(new ChooseItemAdapter.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position, String value) {
				ParaConfig group = groups.get(groupIndex);
				if (callback != null) {
					// Reports the group name, the child description at the same position, the
					// child value, then the group's inside code. Nothing is reported when no
					// callback is set.
					callback.onFilterSelected(group.getDistrictName(), childMap.get("paramDesc").get(position),
							value, group.getInsideCode());
				}
			}
		});
		((ListView) findViewById(R.id.listView)).setAdapter(groupAdapter);
		((ListView) findViewById(R.id.listView2)).setAdapter(childAdapter);
		// Preselects the first group so the right list is filled on first display. It is skipped
		// when there are no groups, since groups.get(0) in showChildren would throw.
		if (!groups.isEmpty()) {
			groupAdapter.setSelectedPosition(0);
			showChildren(0);
		}
	}

	private void showChildren(int position) {
		groupIndex = position;
		LinkedList<String> values = new LinkedList<String>();
		LinkedList<String> descs = new LinkedList<String>();
		// A group with a null sub-list shows an empty right list.
		if (groups.get(position).getSubList() != null) {
			for (ParaConfig sub : groups.get(position).getSubList()) {
				values.add(sub.getParamValue());
				descs.add(sub.getParamDesc());
			}
		}
		childMap.put("paramValue", values);
		childMap.put("paramDesc", descs);
		childAdapter.notifyDataSetChanged();
	}

	public void setOnSelectListener(FilterSelectCallback callback) {
		this.callback = callback;
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	public interface FilterSelectCallback {
		void onFilterSelected(String groupName, String childName, String childValue, String groupValue);
	}
}
