/*
 * Shows a list of plain strings, one per row of preferential_card_list_item, reusing recycled rows
 * through a ViewHolder cached in each row's tag.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

import java.util.List;

public class PreferentialCardAdapter extends BaseAdapter {

	private Context context;
	private List<String> cards;

	public PreferentialCardAdapter(Context context,List<String> cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read without a check.
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.preferential_card_list_item, null);
			holder.cardText = (TextView) convertView.findViewById(R.id.preferential_card_list_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is reset on every bind so recycled rows show the current card.
		holder.cardText.setText(cards.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView cardText;
	}

}
