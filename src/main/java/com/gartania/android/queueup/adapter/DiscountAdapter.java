/*
 * Lists DiscountInfo entries as rows that show a name and an icon chosen by discount type. Rows
 * are reused through a DiscountViewHolder kept in the view tag. getItem and getView both read
 * items through getDiscount, which indexes the list given to the constructor, and getCount treats
 * a null list as empty. This adapter adds no click handling to its rows.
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
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

/**
 * 获取优惠信息列表适配器
 */
public class DiscountAdapter extends BaseAdapter {

	private Context context;
	private List<DiscountInfo> discounts;

	@Override
	public Object getItem(int position) {
		return getDiscount(position);
	}

	public DiscountAdapter(Context context, List<DiscountInfo> discounts) {
		this.context = context;
		this.discounts = discounts;
	}

	@Override
	public int getCount() {
		return (discounts == null) ? 0 : discounts.size();
	}

	public DiscountInfo getDiscount(int position) {
		// Does no bounds or null check of its own; the list widget only asks for positions below
		// getCount, which is 0 for a null list.
		return discounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscountViewHolder holder;

		// Inflation and lookups happen once per new row; a recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			holder = new DiscountViewHolder();

			// 获取UI组件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discount_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.discount_item_content);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.discount_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (DiscountViewHolder) convertView.getTag();
		}

		DiscountInfo info = getDiscount(position);
		holder.nameText.setText(info.getDiscountName());
		// Type 1 gets discount_icon, and any other type gets the voucher icon. A null type clears
		// the ImageView, so a recycled row shows no icon.
		if (info.getDiscountType() != null) {
			if (info.getDiscountType().intValue() == 1) {
				holder.iconImage.setImageResource(R.drawable.discount_icon);
			} else {
				holder.iconImage.setImageResource(R.drawable.discount_voucher);
			}
		} else {
			holder.iconImage.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Holds the name label and the icon so a rebind only has to set their content.
	 */
	class DiscountViewHolder {

		/**
		 * 优惠券名称
		 */
		private TextView nameText;

		/**
		 * 优惠图标
		 */
		private ImageView iconImage;
	}

}
