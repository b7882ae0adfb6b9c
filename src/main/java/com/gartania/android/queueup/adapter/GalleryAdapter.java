/*
 * Fills a gallery-style list with AdSimpleInfo entries, showing each entry's name, its keyword as
 * the description and its image. getView inflates a row only when no recycled view is offered and
 * caches the row's child views in a holder kept in the row's tag. Images load through one
 * BitmapUtils instance that is configured with loading and failure placeholders.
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
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<AdSimpleInfo> items;
	/**
	 * A single BitmapUtils serves every row, so the placeholder and failure drawables set in the
	 * constructor apply to all images.
	 */
	private BitmapUtils bitmapUtils;
	
	public GalleryAdapter(Context context, List<AdSimpleInfo> items) {
		this.context = context;
		this.items = items;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.default_loading_img));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.load_failure));
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and an id of 0 for every position, so callers must read entries from their
		// own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder;
		if (convertView == null) {
			holder = new GalleryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mdr_gallery_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.mdr_gy_item_image);
			holder.nameText = (TextView)convertView.findViewById(R.id.mdr_gy_item_name);
			holder.descText = (TextView)convertView.findViewById(R.id.mdr_gy_item_desc);
			convertView.setTag(holder);
		}else {
			holder = (GalleryViewHolder) convertView.getTag();
		}
		
		// Every visible field is rebound on each call, so nothing from a recycled row's previous
		// entry remains.
		AdSimpleInfo info = items.get(position);
		holder.nameText.setText(info.getName());
		holder.descText.setText(info.getKeyWord());
		bitmapUtils.display(holder.image, info.getImage());
		return convertView;
	}
	
	private class GalleryViewHolder {
		public ImageView image;
		public TextView nameText;
		public TextView descText;
	}
}
