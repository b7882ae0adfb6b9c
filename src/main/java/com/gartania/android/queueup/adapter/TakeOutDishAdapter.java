/*
 * Binds take-out DishInfo entries to rows with name, price, an optional discount price, limit text
 * and count controls. The plus, minus and left-area taps all go to one shared DishClickListener2.
 * getView works out from the charge whether a dish can be ordered and shows or hides the controls
 * to match. It then tags the buttons with the row holder and position that the listener reads. The
 * listener changes DishInfo counts in this same list, so getView redraws the count from getDishSum
 * every time.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

public class TakeOutDishAdapter extends BaseAdapter {
	/**
	 * This single listener is created with the adapter, serves all rows and reads back into this
	 * adapter's fields.
	 */
	private View.OnClickListener clickListener = new DishClickListener2(this);
	Context context;
	/**
	 * Sent to the food details screen as "merchantId" when the left area is tapped.
	 */
	long merchantId;
	List<DishInfo> dishes;

	public TakeOutDishAdapter(Context context, List<DishInfo> dishes,
			long merchantId) {
		super();
		this.context = context;
		this.dishes = dishes;
		this.merchantId = merchantId;
	}

	@Override
	public int getCount() {
		return dishes == null ? 0 : dishes.size();
	}

	public DishInfo getDish(int position) {
		return dishes.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getDish(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DishViewHolder holder = null;
		if (convertView == null) {
			holder = new DishViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dish_takeout_list_item, null);
			holder.subtractButton = (ImageView) convertView
					.findViewById(R.id.dish_takeout_num_subtract);
			holder.plusButton = (ImageView) convertView
					.findViewById(R.id.dish_takeout_num_plus);
			holder.numShow = (TextView) convertView
					.findViewById(R.id.dish_takeout_num_show);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.dish_takeout_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.dish_takeout_price);
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.dish_takeout_left_rl);
			holder.discountPriceView = (TextView) convertView
					.findViewById(R.id.dish_takeout_discount_price);
			holder.limitDescView = (TextView) convertView
					.findViewById(R.id.dish_takeout_limit_desc);

			convertView.setTag(holder);
		} else {
			holder = (DishViewHolder) convertView.getTag();
		}
		DishInfo dishInfo = getDish(position);
		holder.nameView.setText(dishInfo.getDishesName());
		boolean canOrder = true;
		// A null charge shows 停售 and a charge of -9999.0 shows 时价. Either one clears canOrder,
		// which hides all count controls.
		if (dishes.get(position).getCharge() == null) {
			holder.priceView.setText("停售");
			canOrder = false;
		} else if (dishes.get(position).getCharge().doubleValue() == -9999.0) {
			holder.priceView.setText("时价");
			canOrder = false;
		} else {
			// The price is the charge as a double with ￥ before it, plus "/unit" after it unless
			// the unit is null, empty or the text "null". For example, charge 12 with unit 份 gives
			// ￥12.0/份.
			String price = "￥" + dishInfo.getCharge().doubleValue();
			if (dishInfo.getUnit() == null || "".equals(dishInfo.getUnit())
					|| "null".equals(dishInfo.getUnit())) {
			} else {
				price += "/" + dishInfo.getUnit();
			}
			holder.priceView.setText(price);
		}

		/** 判断是否显示优惠价 **/
		if (dishInfo.getDiscountCharge() == null
				|| dishInfo.getDiscountCharge().doubleValue() == -9999.0) {
			// With no discount (null or -9999.0) the strike-through flag is cleared, so a recycled row
			// loses any strike-through left from a discounted dish.
			holder.discountPriceView.setVisibility(View.GONE);
			holder.priceView
					.setTextColor(context.getResources().getColor(
							R.color.price_textcolor));
			holder.priceView.getPaint().setFlags(
					holder.priceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// With a discount, the normal price is grayed and struck through, while the discount
			// view shows 优惠价 using the same unit rule.
			holder.discountPriceView.setVisibility(View.VISIBLE);
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.take_out_tv_graycolor));
			holder.priceView.getPaint().setFlags(
					holder.priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			String discountPrice = "优惠价￥" + dishInfo.getDiscountCharge().doubleValue();
			if (dishInfo.getUnit() == null || "".equals(dishInfo.getUnit())
					|| "null".equals(dishInfo.getUnit())) {
			} else {
				discountPrice += "/" + dishInfo.getUnit();
			}
			holder.discountPriceView.setText(discountPrice);
		}

		/** 判断是否显示限购描述 **/
		if (dishInfo.getLimitDesc() == null || "".equals(dishInfo.getLimitDesc()) || "null".equals(dishInfo.getLimitDesc())) {
			holder.limitDescView.setVisibility(View.GONE);
			holder.limitDescView.setText("");
		} else {
			holder.limitDescView.setVisibility(View.VISIBLE);
			holder.limitDescView.setText(dishInfo.getLimitDesc());
		}

		// A null count is treated as 0. With 0, the count and the minus button are hidden, leaving
		// only plus.
		final int quantity = dishInfo.getDishSum() == null ? 0 : dishInfo
				.getDishSum();
		holder.numShow.setText(quantity + "");
		if (canOrder) {
			holder.plusButton.setVisibility(View.VISIBLE);
			if (quantity == 0) {
				holder.numShow.setVisibility(View.GONE);
				holder.subtractButton.setVisibility(View.GONE);

			} else {
				holder.numShow.setText("" + dishInfo.getDishSum());
				holder.numShow.setVisibility(View.VISIBLE);
				holder.subtractButton.setVisibility(View.VISIBLE);
			}

		} else {
			// A dish that cannot be ordered hides plus as well, so it can never gain a count
			// through this row.
			holder.plusButton.setVisibility(View.GONE);
			holder.numShow.setVisibility(View.GONE);
			holder.subtractButton.setVisibility(View.GONE);
		}

		// Tags are reset on every bind because a recycled row's buttons still carry the old
		// position. The left area gets only a position, which is all the listener's detail branch
		// reads.
		holder.plusButton.setTag(R.id.viewholder, holder);
		holder.subtractButton.setTag(R.id.viewholder, holder);

		holder.plusButton.setTag(R.id.position, position);
		holder.subtractButton.setTag(R.id.position, position);

		holder.plusButton.setOnClickListener(clickListener);
		holder.subtractButton.setOnClickListener(clickListener);
		holder.leftLayout.setTag(R.id.position, position);
		holder.leftLayout.setOnClickListener(clickListener);

		return convertView;
	}

	class DishViewHolder {
		public ImageView subtractButton;
		public ImageView plusButton;
		public TextView numShow;
		public TextView nameView;
		public TextView priceView;
		public RelativeLayout leftLayout;
		public TextView discountPriceView;
		public TextView limitDescView;
	}

}
