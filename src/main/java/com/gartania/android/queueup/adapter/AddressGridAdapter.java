/*
 * Backs a grid of ParaConfig entries that shows each entry's description and highlights the ones
 * whose select flag is set. The selection lives on the ParaConfig objects themselves: updateSelect
 * rewrites the flags and getView reads them back, so a new choice only becomes visible once the
 * grid is redrawn.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.ParaConfig;

import java.util.List;

public class AddressGridAdapter extends BaseAdapter {
	
	private Context context;

	private List<ParaConfig> configs;
	
	public AddressGridAdapter(Context context, List<ParaConfig> configs) {
		this.configs = configs;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return configs == null ? 0 : configs.size();
	}

	@Override
	public Object getItem(int position) {
		return getConfig(position);
	}
	
	public ParaConfig getConfig(int position) {		
		return configs.get(position);
	}

	/**
	 * Marks only the item at position as selected.
	 */
	public void updateSelect(int position) {
		// Writes every flag, true only where i equals position, so a position outside 0..count-1
		// clears them all. For position 2 in a list of four, the flags become false, false, true,
		// false.
		for (int i = 0; i < getCount(); i++) {
			configs.get(i).setSelect(i == position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;

		// Rows are recycled, so the holder is built once per inflated view and then found again
		// through the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_address_grid_item, null);
			holder = new AddressViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.main_address_grid_item_name);		
			convertView.setTag(holder);

		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		ParaConfig info = getConfig(position);
		holder.nameView.setText(info.getParamDesc());	
		// Both branches set the background and the text colour, so a recycled cell never keeps the
		// highlight of the item it showed before.
		if (info.isSelect()) {
			convertView.setBackground(context.getResources().getDrawable(R.drawable.square_orange_border));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.app_base_red));
		} else {
			convertView.setBackground(context.getResources().getDrawable(R.drawable.main_address_grid_item_selector));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
		}	
		return convertView;
	}

	private class AddressViewHolder {
		TextView nameView;
		
	}
}
