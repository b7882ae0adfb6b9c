/*
 * Handles clicks on every ChooseItemAdapter row: it reads the row position from the view tag,
 * selects it through the adapter so rows redraw, then reports to the adapter's click and select
 * listeners.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

class ChooseItemClickListener implements View.OnClickListener {
	final ChooseItemAdapter adapter;

	ChooseItemClickListener(ChooseItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedPosition = (Integer) v.getTag();
		adapter.setSelectedPosition(adapter.selectedPosition);
		if (adapter.listener != null) {
			adapter.listener.onItemClick(v, adapter.selectedPosition);
		}
		if (adapter.selectListener != null) {
			adapter.selectListener.onItemSelected(adapter.selectedPosition, adapter.selectedValue);
		}
	}
}
