/*
 * Lists advert images with the view-holder pattern. getView inflates the item layout only when no
 * recycled row is offered, keeps its image and title views in a holder stored as the row's tag,
 * then loads the advert image through ImageLoaderHelper. getItem returns null and getItemId
 * returns 0 for every position.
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
import com.gartania.android.queueup.bean.AdvertBean;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

/**
 * ListView样式
 */
public class FoodInfoAdapter2 extends BaseAdapter {

	private Context context;
	private List<AdvertBean> adverts;
	
	public FoodInfoAdapter2(Context context, List<AdvertBean> adverts) {
		this.context = context;
		this.adverts = adverts;
	}

	@Override
	public int getCount() {
		return adverts == null ? 0 : adverts.size();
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
		FoodInfoViewHolder holder;
		// A null convertView means no row can be recycled, so one is inflated and its holder
		// attached. Otherwise the holder cached in the tag is reused, which avoids calling
		// findViewById again.
		if (convertView == null) {
			holder = new FoodInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.food_info_fragment_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.food_info_item_iamgeview);
			holder.title = (TextView)convertView.findViewById(R.id.food_info_item_title);
			convertView.setTag(holder);
		}else {
			holder = (FoodInfoViewHolder) convertView.getTag();
		}
		
		String imageUrl = adverts.get(position).getAdvertImage();
		ImageLoaderHelper.getInstance().display(holder.image, imageUrl);
		// The title is hidden on every bind, so each row shows only the advert image.
		holder.title.setVisibility(View.GONE);
		return convertView;
	}
	
	private class FoodInfoViewHolder {
		public ImageView image;
		public TextView title;
	}
}
