/*
 * Lists the chosen dishes with name, count, price and plus/minus buttons, and lets the user change
 * each dish's count in place. getView fills a recycled row through DishViewHolder and tags both
 * buttons with the holder and the row position. DishCountClickListener reads those tags, updates
 * the DishInfo's dishSum, refreshes the count label and passes the unit price to the hosting
 * activity, but only when that activity is an OrderMainActivity or a TakeOutMainActivity. When a
 * count drops to zero the dish is removed from the list given to the constructor and the rows are
 * redrawn. isChanged tells the caller whether any count button was tapped.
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
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.ui.order.OrderMainActivity;
import com.gartania.android.queueup.ui.outside.TakeOutMainActivity;

import java.util.List;

/**
 * 菜品列表适配器
 * 
 */
public class DishAdapter2 extends BaseAdapter {

	private Context context;
	private List<DishInfo> dishes;

	@Override
	public Object getItem(int position) {
		return getDish(position);
	}

	public DishAdapter2(Context context, List<DishInfo> dishes) {
		this.context = context;
		this.dishes = dishes;
	}

	@Override
	public int getCount() {
		return (dishes == null) ? 0 : dishes.size();
	}

	public DishInfo getDish(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DishViewHolder holder;

		if (convertView == null) {
			holder = new DishViewHolder();

			// 获取UI组件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_main_select_dish_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.order_main_select_dish_item_dishName);
			holder.subtractButton = (ImageView) convertView
					.findViewById(R.id.order_main_select_dish_item_subtract);
			holder.plusButton = (ImageView) convertView
					.findViewById(R.id.order_main_select_dish_item_plus);
			holder.countText = (TextView) convertView
					.findViewById(R.id.order_main_select_dish_item_dishCount);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.order_main_select_dish_item_dishPrice);

			convertView.setTag(holder);
		} else {
			holder = (DishViewHolder) convertView.getTag();
		}

		DishInfo info = getDish(position);
		holder.nameText.setText(info.getDishesName());
		// The count label is always set, even for a dish whose count controls are hidden below.
		holder.countText.setText(info.getDishSum() + "份");
		// 有价格时显示价格，否则显示时价
		boolean isPrice = true;
		// The discount charge wins over the regular charge, and a null or -9999 value skips that
		// source. Example: a discount of -9999 with a charge of 12.5 shows ￥12.5. When neither
		// source applies, the row shows 时价 and isPrice becomes false.
		if (info.getDiscountCharge() != null
				&& info.getDiscountCharge() != -9999) {
			holder.priceText.setText("￥" + info.getDiscountCharge());
		} else if (info.getCharge() != null && info.getCharge() != -9999) {
			holder.priceText.setText("￥" + info.getCharge());
		} else {
			holder.priceText.setText("时价");
			isPrice = false;
		}

		// 时价菜品不显示数量调整按钮
		if (isPrice) {
			// Both branches set all three views, so a recycled row never keeps the visibility left
			// by another dish.
			holder.plusButton.setVisibility(View.VISIBLE);
			holder.subtractButton.setVisibility(View.VISIBLE);
			holder.countText.setVisibility(View.VISIBLE);
		} else {
			holder.plusButton.setVisibility(View.GONE);
			holder.subtractButton.setVisibility(View.GONE);
			holder.countText.setVisibility(View.GONE);
		}
		// Tags are rewritten on every bind because a recycled row's buttons may still carry an
		// earlier position and holder.
		holder.plusButton.setTag(R.id.viewholder, holder);
		holder.subtractButton.setTag(R.id.viewholder, holder);
		holder.plusButton.setTag(R.id.position, position);
		holder.subtractButton.setTag(R.id.position, position);

		// A new listener is made on each bind; it keeps no state of its own, so it makes no
		// difference which instance handles a tap.
		holder.subtractButton.setOnClickListener(new DishCountClickListener());
		holder.plusButton.setOnClickListener(new DishCountClickListener());

		return convertView;
	}

	/**
	 * 数量变化状态标示
	 */
	private boolean changed = false;

	/**
	 * Set to true by any plus or minus tap, including a minus at count 0 that changes nothing
	 * else, and never set back to false.
	 */
	public boolean isChanged() {
		return changed;
	}

	class DishCountClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DishViewHolder holder = (DishViewHolder) v.getTag(R.id.viewholder);
			int position = (Integer) v.getTag(R.id.position);
			// The price is picked in the same order as in getView. It stays 0 when neither charge
			// applies, but such rows have their buttons hidden.
			int count = getDish(position).getDishSum();
			double price = 0;
			if (getDish(position).getDiscountCharge() != null
					&& getDish(position).getDiscountCharge() != -9999) {
				price = getDish(position).getDiscountCharge();
			} else if (getDish(position).getCharge() != null
					&& getDish(position).getCharge() != -9999) {
				price = getDish(position).getCharge();
			}
			switch (v.getId()) {
			case R.id.order_main_select_dish_item_subtract:
				changed = true;
				count--;
				// Only a count that was at least 1 is decremented. A minus at 0 gives -1 and is
				// ignored, apart from the changed flag.
				if (count >= 0) {
					getDish(position).setDishSum(count);
					if (context instanceof OrderMainActivity) {
						((OrderMainActivity) context).removeDish(price);
					} else if (context instanceof TakeOutMainActivity) {
						((TakeOutMainActivity) context)
								.onDishRemoved(getDish(position).getDishesType(), price);
					}

					if (count > 0) {
						holder.countText.setText(count + "份");
					} else {
						// When the count reaches 0 the dish leaves the shared list.
						// notifyDataSetChanged then rebinds the rows, so every later row gets a
						// position tag one lower.
						dishes.remove(position);
						notifyDataSetChanged();
					}
				}
				break;
			case R.id.order_main_select_dish_item_plus:
				changed = true;
				count++;
				// There is no upper limit; the label, the model and the activity are all updated
				// on each tap.
				holder.countText.setText(count + "份");
				getDish(position).setDishSum(count);
				if (context instanceof OrderMainActivity) {
					((OrderMainActivity) context).addDish(price);
				} else if (context instanceof TakeOutMainActivity) {
					((TakeOutMainActivity) context).onDishAdded(getDish(position)
							.getDishesType(), price);
				}
				break;
			}
		}
	}

	/**
	 * Row views cached per inflated row; the instance is also set as a tag on both buttons so the
	 * listener can update the count label.
	 */
	class DishViewHolder {

		/**
		 * 菜品名称
		 */
		private TextView nameText;

		/**
		 * 数量减一按钮
		 */
		private ImageView subtractButton;

		/**
		 * 数量加一按钮
		 */
		private ImageView plusButton;

		/**
		 * 数量标签
		 */
		private TextView countText;

		/**
		 * 价格标签
		 */
		private TextView priceText;
	}

}
