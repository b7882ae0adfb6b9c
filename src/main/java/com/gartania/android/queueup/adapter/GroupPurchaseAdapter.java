/*
 * Lists the group-purchase products of a shop. Each row shows an image, the product name, the
 * price to pay, an optional struck-through original price and the sold count. getView reuses
 * recycled rows through a holder kept in the row's tag and loads images with a BitmapUtils set up
 * in the constructor. Both charges go through AppUtils.divideDefault with 100.0 before they are
 * shown.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.GroupShopInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GroupPurchaseAdapter extends BaseAdapter {
	private Context context;
	private List<GroupShopInfo.GroupPurchaseShop> shopList;
	/**
	 * One loader with default loading and failure images serves every row.
	 */
	private BitmapUtils bitmapUtils;

	public GroupPurchaseAdapter(Context context, List<GroupShopInfo.GroupPurchaseShop> shopList) {
		super();
		this.context = context;
		this.shopList = shopList;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
	}

	@Override
	public int getCount() {
		return shopList == null ? 0 : shopList.size();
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
		GroupPurchaseViewHolder holder;
		if (convertView == null) {
			holder = new GroupPurchaseViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_shop_item_shop, null);
			holder.productImage = (ImageView)convertView.findViewById(R.id.group_shop_item_shop_img);
			holder.nameText = (TextView)convertView.findViewById(R.id.group_shop_item_shop_name);
			holder.couponText = (TextView)convertView.findViewById(R.id.group_shop_item_shop_coupon);
			holder.priceText = (TextView)convertView.findViewById(R.id.group_shop_item_shop_price);
			holder.soldNumText = (TextView)convertView.findViewById(R.id.group_shop_item_sold_num);
			convertView.setTag(holder);
		}else {
			holder = (GroupPurchaseViewHolder) convertView.getTag();
		}
		
		GroupShopInfo.GroupPurchaseShop shop = shopList.get(position);
		if (shop != null) {
			bitmapUtils.display(holder.productImage, shop.getProductImage());
			holder.nameText.setText(AppUtils.toStringOrEmpty((Object) shop.getProductName()));
			Double dis = 0.0;
			Double sold = 0.0;
			// A null charge leaves its value at 0.0 rather than failing.
			if (shop.getDiscountCharge() != null) {
				dis = AppUtils.divideDefault(shop.getDiscountCharge().intValue(), 100.0);
			}
			if (shop.getProductCharge() != null) {
				sold = AppUtils.divideDefault(shop.getProductCharge().intValue(), 100.0);
			}
			// When the discount value is above zero, it is shown as the price to pay and the
			// product charge is shown struck through. Otherwise only the product charge is shown
			// and the second price view is hidden. For example, a null discount with a non-null
			// product charge takes the else branch.
			if (dis > 0) {
				holder.couponText.setText("￥" + dis + "元");
				// Adds the strike-through flag with a bitwise OR, which keeps the paint's other
				// flags such as anti-aliasing.
				holder.priceText.getPaint().setFlags(holder.priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.priceText.setText("￥" + sold + "元");
				holder.priceText.setVisibility(View.VISIBLE);
			}else {
				holder.couponText.setText("￥" + sold + "元");
				holder.priceText.setVisibility(View.GONE);
			}
			// Shows "已售" followed by the sale count, so a null count prints as "已售null".
			holder.soldNumText.setText("已售" + shop.getProductSaleCount());
		}
		
		return convertView;
	}

	private class GroupPurchaseViewHolder {
		ImageView productImage;
		TextView nameText;
		TextView couponText;
		TextView priceText;
		TextView soldNumText;
	}
}
