/*
 * Handles the plus, minus and item-area clicks of TakeoutAdapter rows, telling them apart by view
 * id and finding the item through the position tag. Plus and minus change the item's count in
 * place, update that row's views without a full redraw, and report category "C" with the parsed
 * unit price to a TakeOutMainActivity context. The item area opens TakeOutDetailsActivity with the
 * item's id, title and count.
 */
package com.gartania.android.queueup.adapter;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.outside.TakeOutDetailsActivity;
import com.gartania.android.queueup.ui.outside.TakeOutMainActivity;

class TakeoutClickListener implements View.OnClickListener {

	final TakeoutAdapter adapter;

	TakeoutClickListener(TakeoutAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// For the item-area click no holder tag is set, so this is null there and only the
		// position is used.
		TakeoutAdapter.TakeoutViewHolder holder = (TakeoutAdapter.TakeoutViewHolder) v
				.getTag(R.id.viewholder);
		int position = ((Integer) v.getTag(R.id.position)).intValue();
		int num = adapter.items.get(position).getCount();
		switch (v.getId()) {
		case R.id.takeout_merchant_num_subtract:
			// Example: count 1 becomes 0, the count and minus views are hidden, 0 is stored and
			// one removal reported; at count 0 nothing happens.
			if (--num >= 0) {
				if (num > 0) {
					holder.countView.setVisibility(View.VISIBLE);
					holder.subtractView.setVisibility(View.VISIBLE);
				} else {
					holder.countView.setVisibility(View.GONE);
					holder.subtractView.setVisibility(View.GONE);
				}
				holder.countView.setText("" + num);
				adapter.items.get(position).setCount(num);
				if (adapter.context instanceof TakeOutMainActivity) {
					((TakeOutMainActivity) adapter.context).onDishRemoved(
							"C",
							Double.parseDouble(adapter.items.get(position)
									.getTakeAwayPrice()));
				}
			}
			break;
		case R.id.takeout_merchant_num_plus:
			holder.countView.setVisibility(View.VISIBLE);
			holder.subtractView.setVisibility(View.VISIBLE);
			// Pre-increment inside the text: count 2 shows "3" and 3 is stored next.
			holder.countView.setText("" + ++num);
			adapter.items.get(position).setCount(num);
			if (adapter.context instanceof TakeOutMainActivity) {
				((TakeOutMainActivity) adapter.context).onDishAdded("C", Double
						.parseDouble(adapter.items.get(position)
								.getTakeAwayPrice()));
			}
			break;
		case R.id.takeout_merchant_left_rl:
			Intent intent = new Intent(adapter.context,
					TakeOutDetailsActivity.class);
			// Extras are keyed "takeout_id", "takeout_title" and "takeout_count" for the detail
			// screen.
			intent.putExtra("takeout_id", adapter.getItemAt(position)
					.getTakeAwayId());
			intent.putExtra("takeout_title", adapter.getItemAt(position)
					.getTakeAwayTitle());
			intent.putExtra("takeout_count", adapter.getItemAt(position)
					.getCount());
			adapter.context.startActivity(intent);
			break;
		}
	}

}
