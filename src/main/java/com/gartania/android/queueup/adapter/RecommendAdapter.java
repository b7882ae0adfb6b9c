/*
 * Binds DishInfo entries to recommended-dish rows with name, recommend count, a picture of varied
 * height, a recommended label and a selected mark. Each dish gets one of four image sizes, picked
 * at random the first time it is shown and stored on the DishInfo so later rebinds keep the same
 * size. Rows not yet recommended get a shared RecommendClickListener. That listener reads the
 * position tag set here and edits both the dishes list and the selectedRecommends map that the
 * adapter shares with its caller.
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
import com.gartania.android.queueup.bean.DishesRecommendedInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 菜品“推荐菜品”界面的listView适配器。
 */
public class RecommendAdapter extends BaseAdapter{

	private Context context;
	List<DishInfo> dishes;
	/** 已选的推荐菜品 **/
	Map<Long, DishesRecommendedInfo> selectedRecommends;
	private BitmapUtils bitmapUtils;
	/** 菜品图片的大小，它们是随机组合的 **/
	int imageSizes[][] = new int[4][2];
	
	@SuppressWarnings("deprecation")
	public RecommendAdapter(Context context, List<DishInfo> dishes, Map<Long, DishesRecommendedInfo> selectedRecommends) {
		super();
		// 设置4中随机的图片大小
		int dispalyWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / 3;
		imageSizes[0][0] = dispalyWidth; 
		imageSizes[0][1] = 100;
		
		imageSizes[1][0] = dispalyWidth; 
		imageSizes[1][1] = 140;
		
		imageSizes[2][0] = dispalyWidth; 
		imageSizes[2][1] = 170;
		
		imageSizes[3][0] = dispalyWidth; 
		imageSizes[3][1] = 200;
		
		bitmapUtils = new BitmapUtils(context);
		this.context = context;
		this.dishes = dishes;
		this.selectedRecommends = selectedRecommends;
		
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.default_loading_img));
        bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.load_failure));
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
		RecommendViewHolder holder = null;
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.estimate_recommended_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.estimate_recommended_foodname);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.estimate_recommended_foodimg);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.estimate_recommended_selectedimg);
			holder.countView = (TextView) convertView
					.findViewById(R.id.estimate_recommended_count);
			holder.flagView = (TextView) convertView
					.findViewById(R.id.estimate_recommended_flag);
			
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		// The position is stored under its own key on every bind, beside the holder tag, because a
		// recycled row may now show a different dish.
		convertView.setTag(R.id.position, position);

		DishInfo dishInfo = dishes.get(position);
		holder.nameView.setText(dishInfo.getDishesName());
		holder.countView.setText("推荐次数:" + dishInfo.getRecommendCount());
		
		String imageName = dishInfo.getDishesImage();
		// The loading image is set first so a recycled row does not show the previous dish's
		// picture while the new one loads.
		holder.imageView.setImageResource(R.drawable.default_loading_img);
		// 随机设置菜品图片的大小
		if (dishInfo.getImageWidth() == 0) {
			int i = new Random().nextInt(4);
			int imageWidth = imageSizes[i][0];
			int imageHeight = imageSizes[i][1];
			dishInfo.setImageWidth(imageWidth);
			dishInfo.setImageHeight(AppUtils.dpToPx(context, (float) imageHeight));
		}
		holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(dishInfo.getImageWidth(), dishInfo.getImageHeight()));
		bitmapUtils.display(holder.imageView, imageName);
		
		
		// 是否已推荐过
		String recommendFlag = dishInfo.getRecommendFlag();
		// A flag that is null or "N" keeps the row clickable. Any other value shows the label and
		// removes the listener, so the dish cannot be selected again.
		if (recommendFlag != null && !"N".equals(recommendFlag)) {
			holder.flagView.setText("您已推荐");
			holder.flagView.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
		} else {
			holder.flagView.setText("");
			holder.flagView.setVisibility(View.GONE);
			convertView.setOnClickListener(clickListener);
		}
		// 是否已选中
		if (dishInfo.isSelected()) {
			holder.selectedView.setVisibility(View.VISIBLE);
		} else {
			holder.selectedView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * A single listener instance, created together with the adapter, serves every row.
	 */
	private View.OnClickListener clickListener = new RecommendClickListener(this);	

	class RecommendViewHolder {
		public TextView nameView;
		public ImageView imageView;
		/** 选中状态图标 **/
		public ImageView selectedView;
		/** 推荐次数 **/
		public TextView countView;
		/** 是否已推荐 **/
		public TextView flagView;
	}
}
