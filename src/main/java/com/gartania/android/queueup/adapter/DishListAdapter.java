/*
 * List adapter that renders each DishInfo as one row holding the name with its quantity, the money
 * and a discount marker. A row is inflated only when no recycled view is given; otherwise the
 * recycled row is refilled in place.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

/**
 * 订单详情中的菜品列表
 */
public class DishListAdapter extends BaseAdapter {

	private Context context;
	private List<DishInfo> dishes;

	public DishListAdapter(Context context, List<DishInfo> dishes) {
		this.context = context;
		this.dishes = dishes;
	}

	@Override
	public int getCount() {
		return dishes == null ? 0 : dishes.size();
	}

	@Override
	public Object getItem(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.book_sure_dish_list_item, null);
		}
		// Example: a dish named Noodles with a sum of 2 reads "Noodles ×2", and the item money is
		// shown after ￥ as stored.
		DishInfo dish = dishes.get(position);
		((TextView) convertView.findViewById(R.id.book_sure_item_dishname)).setText(dish.getDishesName() + " ×"
				+ dish.getDishSum());
		((TextView) convertView.findViewById(R.id.book_sure_item_dishMoney)).setText("￥" + dish.getItemMoney());
		// The marker shows only for the exact string Y. Null or any other value hides it, which
		// also clears a marker left over on a recycled row.
		convertView.findViewById(R.id.book_sure_item_discountFlag_ll).setVisibility(
				"Y".equals(dish.getDiscountFlag()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
