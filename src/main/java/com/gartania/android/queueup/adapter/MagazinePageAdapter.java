/*
 * Shows magazine pages as thumbnails, each with its page label beneath. Rows are inflated only
 * when no recycled view is given, and the image and label views are cached in a holder tagged on
 * the row. Each bind asks the shared ImageLoaderHelper to load the page's mini-page address into
 * the image view.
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
import com.gartania.android.queueup.bean.MagazinePageInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 杂志缩略图
 */
public class MagazinePageAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<MagazinePageInfo> pages;
	
	public MagazinePageAdapter(Context context, List<MagazinePageInfo> pages, BitmapUtils bUtils){
		this.context = context;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null?0:pages.size();
	}

	@Override
	public Object getItem(int position) {
		return getPage(position);
	}
	
	/**
	 * Backs getItem and getView, so the index must lie within the page list.
	 */
	public MagazinePageInfo getPage(int position){
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MagazinePageViewHolder holder;
		if(convertView == null){
			holder = new MagazinePageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chi_gallery_item, null);
			holder.pageImage = (ImageView) convertView.findViewById(R.id.chi_gallery_item_image);
			holder.pageNumber = (TextView) convertView.findViewById(R.id.chi_gallery_item_number);
			convertView.setTag(holder);
		}
		else
			holder = (MagazinePageViewHolder) convertView.getTag();
		
		MagazinePageInfo page = getPage(position);
		ImageLoaderHelper.getInstance().display(holder.pageImage, page.getMiniPageAddr());
		// Position 0 is labelled as the cover, and later positions use their index as the page
		// number, so position 3 shows "3".
		holder.pageNumber.setText(position == 0?"封面":position+"");
		
		return convertView;
	}

	class MagazinePageViewHolder{
		ImageView pageImage;
		TextView pageNumber;
	}
}
