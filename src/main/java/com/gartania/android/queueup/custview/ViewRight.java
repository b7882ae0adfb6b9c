/*
 * Single-column filter panel: shows titles in one list and, on a click, reports the value and
 * title at the clicked position to the RightSelectCallback. open scrolls the list back to the
 * current selection.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.ChooseItemAdapter;

/**
 * 单列筛选面板
 */
public class ViewRight extends LinearLayout implements ExpandTabContent {

	private String[] titles;
	/**
	 * Parallel to titles. The clicked position is looked up in both arrays, so values needs at
	 * least as many entries as titles.
	 */
	private String[] values;
	private ListView listView;
	private ChooseItemAdapter adapter;
	private RightSelectCallback callback;

	public ViewRight(Context context, String[] titles, String[] values) {
		super(context);
		this.titles = titles;
		this.values = values;
		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ChooseItemAdapter(context, titles, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17F);
		adapter.setOnItemClickListener(new ChooseItemAdapter.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position, String value) {
				if (callback != null) {
					callback.onRightSelected(ViewRight.this.values[position], ViewRight.this.titles[position]);
				}
			}
		});
		listView.setAdapter(adapter);
	}

	public void setOnSelectListener(RightSelectCallback callback) {
		this.callback = callback;
	}

	@Override
	public void open() {
		// A negative position means nothing is selected, so the list keeps its current scroll
		// position.
		if (adapter.getSelectedPosition() >= 0) {
			listView.setSelection(adapter.getSelectedPosition());
		}
	}

	@Override
	public void close() {
	}

	public interface RightSelectCallback {
		void onRightSelected(String value, String text);
	}
}
