/*
 * Binds a list of AdSimpleInfo items to rows that show an image loaded through ImageLoaderHelper
 * and the item's name.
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
import com.gartania.android.queueup.bean.AdSimpleInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class FoodInfoAdapter extends BaseAdapter
{
	private Context context;
	private List<AdSimpleInfo> items;

	public FoodInfoAdapter(Context context, List<AdSimpleInfo> items)
	{
		this.context = context;
		this.items = items;
	}

	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		FoodInfoViewHolder holder = null;
		// A new row is inflated, and its holder stored as the view tag, only when no recycled row
		// is passed. Otherwise the stored holder is reused, so both the image and the title must
		// be set on every call to replace the previous item's values.
		if (convertView == null)
		{
			holder = new FoodInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.food_info_fragment_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.food_info_item_iamgeview);
			holder.titleView = (TextView) convertView.findViewById(R.id.food_info_item_title);
			convertView.setTag(holder);
		} else
		{
			holder = (FoodInfoViewHolder) convertView.getTag();
		}
		String image = items.get(position).getImage();
		ImageLoaderHelper.getInstance().display(holder.imageView, image);

		holder.titleView.setText(items.get(position).getName());
		
		return convertView;
	}

	private class FoodInfoViewHolder
	{
		public ImageView imageView;
		public TextView titleView;
	}
}
