/*
 * Presents each city entry as a single left-aligned text row showing its district name. getView
 * inflates a row only when no recycled view is supplied and caches the text view in a holder
 * tagged on the row. It then binds the entry fetched through getCity, which getItem also uses.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.CityInfo;

import java.util.List;

/**
 * 城市适配器
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CityInfo> cities;
	
	public CityAdapter(Context context, List<CityInfo> cities){
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public int getCount() {
		return cities == null?0:cities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}
	
	/**
	 * Indexes the list directly, so the position must fall within 0..size-1, and the list must be
	 * non-null whenever getCount reported rows.
	 */
	public CityInfo getCity(int position){
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CityViewHolder holder;
		if(convertView == null){
			holder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_textview, null);
			holder.districtText = (TextView) convertView.findViewById(R.id.list_item_text);
			// Gravity is set once at inflation, and recycled rows keep it.
			holder.districtText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			convertView.setTag(holder);
		}
		else
			holder = (CityViewHolder) convertView.getTag();
		
		CityInfo city = getCity(position);
		holder.districtText.setText(city.getDistrictName());
		
		return convertView;
	}

	class CityViewHolder{
		private TextView districtText;
	}
	
}
