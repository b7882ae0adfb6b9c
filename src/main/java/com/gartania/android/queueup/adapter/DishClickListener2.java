/*
 * Handles taps on a take-out dish row. The minus and plus buttons change the dish's stored count
 * and redraw its count views, and the left area opens the dish's detail screen. It reads the row's
 * holder and position from view tags that TakeOutDishAdapter.getView sets. It edits the adapter's
 * dish list in place, so the next getView shows the same count. Each count change is reported to a
 * hosting TakeOutMainActivity together with the dish's unit price.
 */
package com.gartania.android.queueup.adapter;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.order.FoodDetailsActivity;
import com.gartania.android.queueup.ui.outside.TakeOutMainActivity;

/**
 * 点餐界面点击列表中某个条目的监听器
 * 
 */
class DishClickListener2 implements View.OnClickListener {
	final TakeOutDishAdapter adapter;

	DishClickListener2(TakeOutDishAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		TakeOutDishAdapter.DishViewHolder holder = (TakeOutDishAdapter.DishViewHolder) v
				.getTag(R.id.viewholder);
		int position = (Integer) v.getTag(R.id.position);
		// A null dish count is read as 0.
		int num;
		if (adapter.dishes.get(position).getDishSum() == null) {
			num = 0;
		} else {
			num = adapter.dishes.get(position).getDishSum();
		}
		// 用于向外卖首页传递价格
		double price = 0.0;
		// The price passed on is the discount price if it is set and not -9999.0, else the normal
		// price under the same test, else 0.0. For example, charge 20.0 with discount 15.0 sends
		// 15.0.
		if (adapter.getDish(position).getDiscountCharge() != null
				&& adapter.getDish(position).getDiscountCharge().doubleValue() != -9999.0) {
			//价格有优惠
			price = adapter.getDish(position).getDiscountCharge();
		} else if(adapter.getDish(position).getCharge() != null && adapter.getDish(position).getCharge().doubleValue() != -9999.0){
			price = adapter.getDish(position).getCharge();
		}
		switch (v.getId()) {
		case R.id.dish_takeout_num_subtract:
			num--;
			// Subtracting from 0 gives -1, which fails this check, so the count, the views and the
			// order are all left unchanged.
			if (num >= 0) {
				if (num > 0) {
					holder.numShow.setVisibility(View.VISIBLE);
					holder.subtractButton.setVisibility(View.VISIBLE);
				} else {
					holder.numShow.setVisibility(View.GONE);
					holder.subtractButton.setVisibility(View.GONE);
				}
				holder.numShow.setText(num + "");
				adapter.dishes.get(position).setDishSum(num);
				// 刷新订单
				if (adapter.context instanceof TakeOutMainActivity) {
					((TakeOutMainActivity) adapter.context).onDishRemoved("D", price);
				}
			}

			break;
		case R.id.dish_takeout_num_plus:
			num++;
			holder.numShow.setVisibility(View.VISIBLE);
			holder.subtractButton.setVisibility(View.VISIBLE);
			holder.numShow.setText(num + "");
			adapter.dishes.get(position).setDishSum(num);
			// 刷新订单
			if (adapter.context instanceof TakeOutMainActivity) {
				((TakeOutMainActivity) adapter.context).onDishAdded("D", price);
			}
			break;
		case R.id.dish_takeout_left_rl:
			// Only the position tag is read here, because the left area carries no holder tag.
			if (adapter.getDish(position).getDishesId() != null) {
				Intent intent = new Intent(adapter.context,
						FoodDetailsActivity.class);
				intent.putExtra("dishId", adapter.getDish(position)
						.getDishesId().longValue());
				intent.putExtra("merchantId", adapter.merchantId);
				adapter.context.startActivity(intent);
			}

			break;
		default:
			break;
		}

	}
}
