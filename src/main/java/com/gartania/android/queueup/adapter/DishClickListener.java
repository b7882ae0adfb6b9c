/*
 * Handles taps on a dish row and its plus and minus buttons, using the holder and position tags
 * set in DishAdapter.getView. Plus and minus change the dish's sum, toggle the row's count
 * controls and report the dish's unit price to an OrderMainActivity or TakeOutMainActivity host. A
 * tap on the row opens FoodDetailsActivity for that dish.
 */
package com.gartania.android.queueup.adapter;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.order.FoodDetailsActivity;
import com.gartania.android.queueup.ui.order.OrderMainActivity;
import com.gartania.android.queueup.ui.outside.TakeOutMainActivity;

class DishClickListener implements View.OnClickListener {
	final  DishAdapter adapter;

	DishClickListener(DishAdapter dishAdapter) {
		adapter = dishAdapter;
	}

	@Override
	public void onClick(View view) {
		// Only the plus and minus buttons carry a holder tag; for a row tap it is null and is not
		// used.
		DishAdapter.ViewHolder holder = (DishAdapter.ViewHolder) view
				.getTag(R.id.viewholder);
		int position = (Integer) view.getTag(R.id.position);
		int count = adapter.dishes.get(position).getDishSum();
		// The unit price prefers the discount charge, then the charge, skipping null values and
		// -9999.00; discount 8.5 with charge 10 gives 8.5, and a dish with neither usable price
		// gives 0.
		double cost = 0;
		if(adapter.getDish(position).getDiscountCharge()!=null && adapter.getDish(position).getDiscountCharge().doubleValue()!=-9999.00){
			cost = adapter.getDish(position).getDiscountCharge();
		}else if(adapter.getDish(position).getCharge()!=null && adapter.getDish(position).getCharge().doubleValue()!=-9999.00){
			cost = adapter.getDish(position).getCharge();
		}
		switch (view.getId()) {
		case R.id.order_dish_item_ll:
			// The detail screen opens only for a dish with an id and receives both the dish id and
			// the adapter's merchant id.
			if (adapter.getDish(position).getDishesId() != null) {
				Intent intent = new Intent(adapter.context,
						FoodDetailsActivity.class);
				intent.putExtra("dishId", adapter.getDish(position).getDishesId().longValue());
				intent.putExtra("merchantId", adapter.merchantId);
				adapter.context.startActivity(intent);
			}
			break;

		case R.id.order_dish_num_subtract:
			// From 0 the decrement gives -1, and the break leaves the sum, the views and the host
			// totals unchanged; from 1 it gives 0, hides the count and minus, and still reports
			// the removal.
			count--;
			if (count < 0) {
				break;
			} else if (count > 0) {
				holder.countText.setVisibility(View.VISIBLE);
				holder.subtractButton.setVisibility(View.VISIBLE);
			} else {
				holder.countText.setVisibility(View.GONE);
				holder.subtractButton.setVisibility(View.GONE);
			}
			holder.countText.setText("" + count);
			adapter.getDish(position).setDishSum(count);
			// Hosts of other types get no callback, but the dish's sum has already changed.
			if(adapter.context instanceof OrderMainActivity){
				((OrderMainActivity) adapter.context).removeDish(cost);
			}else if (adapter.context instanceof TakeOutMainActivity) {
				((TakeOutMainActivity) adapter.context).onDishRemoved(adapter.getDish(position).getDishesType(),cost);
			}
			break;
		case R.id.order_dish_num_plus:
			// Plus has no upper bound and always reveals the count and minus, since the new sum is
			// at least 1.
			count++;
			holder.countText.setVisibility(View.VISIBLE);
			holder.subtractButton.setVisibility(View.VISIBLE);
			holder.countText.setText("" + count);
			adapter.getDish(position).setDishSum(count);
			if(adapter.context instanceof OrderMainActivity){
				((OrderMainActivity) adapter.context).addDish(cost);
			}else if (adapter.context instanceof TakeOutMainActivity) {
				((TakeOutMainActivity) adapter.context).onDishAdded(adapter.getDish(position).getDishesType(),cost);
			}
			break;
		}
	}
}
