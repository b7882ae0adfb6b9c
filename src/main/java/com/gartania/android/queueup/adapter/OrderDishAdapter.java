/*
 * Lists the dishes chosen for an order, where each item is either a TakeoutInfo or a DishInfo,
 * showing name, count and price with plus and minus buttons. getView fills a recycled row through
 * OrderViewHolder and tags both buttons with the holder and the position. QuantityClickListener
 * reads those tags back, changes the item's count in place, removes an item whose count reaches 0,
 * and reports the item's category and unit price to a TakeOutMainActivity context. isChanged
 * exposes whether any button has been pressed.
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
import com.gartania.android.queueup.bean.TakeoutInfo;
import com.gartania.android.queueup.ui.outside.TakeOutMainActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖餐厅详细页面,主菜单的adapter
 */
public class OrderDishAdapter extends BaseAdapter {
	/**
	 * Stored as given, not copied, so removals made by the minus button also change the caller's
	 * list.
	 */
	private List<Serializable> items;
	private Context context;
	/**
	 * Set true by any plus or minus press, including a minus at count 0 that changes nothing, and
	 * never reset.
	 */
	private boolean changed = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据集
	 */
	public OrderDishAdapter(Context context, List<Serializable> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	public Serializable getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_main_select_dish_item, null);

			holder.dishNameView = (TextView) convertView
					.findViewById(R.id.order_main_select_dish_item_dishName);

			holder.subtractView = (ImageView) convertView
					.findViewById(R.id.order_main_select_dish_item_subtract);

			holder.plusView = (ImageView) convertView
					.findViewById(R.id.order_main_select_dish_item_plus);

			holder.countView = (TextView) convertView
					.findViewById(R.id.order_main_select_dish_item_dishCount);

			holder.priceView = (TextView) convertView
					.findViewById(R.id.order_main_select_dish_item_dishPrice);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		// Stays true for TakeoutInfo, so those rows always show the quantity controls.
		boolean isShow = true;

		Serializable obj = getItemAt(position);
		// 对价格等进行初始化，避免出现中途出现复用赋值不正确的情况
		if (obj instanceof TakeoutInfo) {
			holder.dishNameView.setText(((TakeoutInfo) obj).getTakeAwayTitle());
			holder.countView.setText(((TakeoutInfo) obj).getCount() + "份");
			holder.priceView.setText("￥"
					+ ((TakeoutInfo) obj).getTakeAwayPrice());
			isShow = true;
		} else if (obj instanceof DishInfo) {
			holder.dishNameView.setText(((DishInfo) obj).getDishesName());
			holder.countView.setText(((DishInfo) obj).getDishSum() + "份");
			// A null charge and -9999.0 are both treated as no price; the discounted charge wins
			// over the regular one. Example: discount null and charge 12.5 shows "￥12.5".
			if (((DishInfo) obj).getDiscountCharge() != null
					&& ((DishInfo) obj).getDiscountCharge() != -9999.0) {
				holder.priceView.setText("￥"
						+ ((DishInfo) obj).getDiscountCharge());
				isShow = true;
			} else if (((DishInfo) obj).getCharge() != null
					&& ((DishInfo) obj).getCharge() != -9999.0) {
				holder.priceView
						.setText("￥" + ((DishInfo) obj).getCharge());
				isShow = true;
			} else {
				// With no usable price the count and both buttons are hidden for this row.
				holder.priceView.setText("时价");
				isShow = false;
			}
		}
		if (isShow) {
			holder.plusView.setVisibility(View.VISIBLE);
			holder.subtractView.setVisibility(View.VISIBLE);
			holder.countView.setVisibility(View.VISIBLE);
		} else {
			holder.plusView.setVisibility(View.GONE);
			holder.subtractView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
		}

		// Tagging the holder and position lets the listener find the row's views and item without
		// capturing local variables.
		holder.plusView.setTag(R.id.viewholder, holder);
		holder.subtractView.setTag(R.id.viewholder, holder);

		holder.plusView.setTag(R.id.position, position);
		holder.subtractView.setTag(R.id.position, position);

		holder.subtractView.setOnClickListener(new QuantityClickListener());
		holder.plusView.setOnClickListener(new QuantityClickListener());
		return convertView;
	}

	class OrderViewHolder {
		private TextView dishNameView;
		private ImageView subtractView;
		private ImageView plusView;
		private TextView countView;
		private TextView priceView;
	}

	class QuantityClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			OrderViewHolder holder = (OrderViewHolder) v
					.getTag(R.id.viewholder);
			// The position comes from the tag set in getView, so it matches the item as of the
			// last bind.
			int position = ((Integer) v.getTag(R.id.position)).intValue();
			Serializable obj = getItemAt(position);
			int num = 0;
			double price = 0;
			String category = "";
			// 对价格进行计算
			if (obj instanceof TakeoutInfo) {
				num = ((TakeoutInfo) obj).getCount();
				// TakeoutInfo prices are strings parsed here; a non-numeric price throws
				// NumberFormatException.
				price = Double.parseDouble(((TakeoutInfo) obj).getTakeAwayPrice());
				// The category, "C" for TakeoutInfo and "D" for DishInfo, is passed to the
				// activity with the unit price.
				category = "C";
			} else if (obj instanceof DishInfo) {
				num = ((DishInfo) obj).getDishSum();
				category = "D";
				if (((DishInfo) obj).getDiscountCharge() != null
						&& ((DishInfo) obj).getDiscountCharge() != -9999.0) {
					price = ((DishInfo) obj).getDiscountCharge();
				} else if (((DishInfo) obj).getCharge() != null
						&& ((DishInfo) obj).getCharge() != -9999.0) {
					price = ((DishInfo) obj).getCharge();
				} else {
					price = 0;
				}
			}
			switch (v.getId()) {
			case R.id.order_main_select_dish_item_subtract:
				changed = true;
				// The decrement only applies if the result is not negative. Example: count 3
				// becomes 2 and the text shows "2份"; count 1 becomes 0, the item is removed and
				// the list redrawn; at count 0 nothing changes.
				if (--num >= 0) {
					if (num > 0) {
						holder.countView.setText(num + "份");
						if (obj instanceof TakeoutInfo) {
							((TakeoutInfo) obj).setCount(num);
						} else if (obj instanceof DishInfo) {
							((DishInfo) obj).setDishSum(num);
						}
					} else {
						if (obj instanceof TakeoutInfo) {
							((TakeoutInfo) obj).setCount(num);
						} else if (obj instanceof DishInfo) {
							((DishInfo) obj).setDishSum(num);
						}
						// Removing shifts later items up; notifyDataSetChanged rebinds them so
						// their button tags carry the new positions.
						items.remove(position);
						notifyDataSetChanged();
					}
					// Reported once per successful decrement, whether or not the item was removed.
					if (context instanceof TakeOutMainActivity) {
						((TakeOutMainActivity) context).onDishRemoved(category, price);
					}
				}
				break;
			case R.id.order_main_select_dish_item_plus:
				changed = true;
				// There is no upper bound on the count; each press adds one and reports one unit
				// price.
				holder.countView.setText(++num + "份");
				if (obj instanceof TakeoutInfo) {
					((TakeoutInfo) obj).setCount(num);
				} else if (obj instanceof DishInfo) {
					((DishInfo) obj).setDishSum(num);
				}
				if (context instanceof TakeOutMainActivity) {
					((TakeOutMainActivity) context).onDishAdded(category, price);
				}
				break;
			}
		}

	}

	public boolean isChanged() {
		return changed;
	}

}
