/*
 * Feeds a grid of recommended dishes, each with a name, an image and an optional recommendation
 * count. The first time a dish is shown it is given one of four image sizes at random. The size is
 * written back onto the DishInfo, so later redraws keep the same tile shape.
 */
package com.gartania.android.queueup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;
import java.util.Random;

public class RecommendedDishAdapter extends BaseAdapter {

	/**
	 * Four width and height pairs: the widths are pixels, and the heights are dp until getView
	 * converts them.
	 */
	int sizes[][];

	private List<DishInfo> dishes;
	private Context context;
	private boolean showCounts;

	public RecommendedDishAdapter(Context context, List<DishInfo> dishes, boolean showCounts) {
		sizes = new int[4][2];
		// The context must be an Activity for this cast. The width is a third of the screen, for
		// example 360 pixels on a display 1080 pixels wide, and it is the same for all four sizes.
		int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/3;
		// Only the heights differ: 100, 140, 170 and 200 dp.
		sizes[0][0] = width; sizes[0][1] = 100;
		sizes[1][0] = width; sizes[1][1] = 140;
		sizes[2][0] = width; sizes[2][1] = 170;
		sizes[3][0] = width; sizes[3][1] = 200;
		this.context = context;
		this.dishes = dishes;
		this.showCounts = showCounts;
	}
	@Override
	public int getCount() {
		return dishes == null ? 0 : dishes.size();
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
		DishViewHolder holder;

		if (convertView == null) {
			holder = new DishViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.estimate_recommended_item, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.estimate_recommended_foodname);			
			holder.imageView = (ImageView) convertView.findViewById(R.id.estimate_recommended_foodimg);
			holder.countView = (TextView) convertView.findViewById(R.id.estimate_recommended_count);

			convertView.setTag(holder);

		} else {
			holder = (DishViewHolder) convertView.getTag();
		}
		// The placeholder is set first so a recycled row does not show the previous dish's picture
		// while the new one loads.
		holder.imageView.setImageResource(R.drawable.default_loading_img);
		DishInfo info = dishes.get(position);
		holder.nameView.setText(info.getDishesName());
		holder.countView.setText("推荐次数:"+info.getRecommendCount());
		// When showCounts is false, GONE removes the count from the layout instead of leaving
		// blank space.
		holder.countView.setVisibility(showCounts ? View.VISIBLE : View.GONE);

		// 图片最大宽度为主窗体的三分之一
		if (dishes.get(position).getImageWidth() == 0) {
			// nextInt(4) yields 0 to 3, which picks one row of sizes.
			int index = new Random().nextInt(4);
			int w = sizes[index][0];
			int h = sizes[index][1];
			dishes.get(position).setImageWidth(w);
			// The height is converted from dp to pixels before it is stored; the width is already
			// in pixels.
			dishes.get(position).setImageHeight(AppUtils.dpToPx(context,h));
		}
		// Layout params are set on every bind because a recycled view still carries the previous
		// dish's size.
		holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(dishes
				.get(position).getImageWidth(), dishes.get(position)
				.getImageHeight()));
		String path = info.getDishesImage();
		ImageLoaderHelper.getInstance().display(holder.imageView, path);
		return convertView;
	}

	private class DishViewHolder {
		public TextView nameView;
		public ImageView imageView;		
		public TextView countView;
	}
}
