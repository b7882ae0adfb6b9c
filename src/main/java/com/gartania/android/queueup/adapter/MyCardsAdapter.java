/*
 * Fills a list of the user's cards, each row showing a description and an image loaded through
 * ImageLoaderHelper. Rows reuse a MyCardViewHolder stored as the plain view tag. Each bound row
 * also gets its position under the R.id.position key. The data list is read on every bind; a null
 * list gives zero rows.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MyCardInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class MyCardsAdapter extends BaseAdapter  {
	private Context context;
	private List<MyCardInfo> cards;

	public MyCardsAdapter(Context context, List<MyCardInfo> cards) {
		super();
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return (this.cards == null) ? 0 : this.cards.size();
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
		MyCardViewHolder holder = null;
		if (convertView == null) {
			holder = new MyCardViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_cards_item, null);
			holder.descView = (TextView) convertView.findViewById(R.id.my_cards_item_txt);
			holder.imageView = (ImageView) convertView.findViewById(R.id.my_cards_item_iamge);
			convertView.setTag(holder);
		} else {
			holder = (MyCardViewHolder) convertView.getTag();
		}

		// Position is taken as valid for the list, because getCount reports its size.
		holder.descView.setText(cards.get(position).getCardDesc());
		
		ImageLoaderHelper.getInstance().display(holder.imageView,cards.get(position).getCardImage());

		// A keyed tag sits alongside the plain tag without replacing it, so the holder set above
		// stays readable through getTag() on reuse.
		convertView.setTag(R.id.position, position);
		return convertView;
	}
	
	public class MyCardViewHolder {
		public ImageView imageView;
		public TextView descView;
	}

}
