/*
 * Applies a plus or minus tap to the room in the tapped row. It reads the holder and position tags
 * set by OrderRoomAdapter, changes the room's count and updates that row's views directly. When
 * the adapter's context is a MerchantRoomActivity, it also reports the room's unit price through
 * addRoom or removeRoom.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.ui.room.MerchantRoomActivity;

class OrderRoomClickListener implements View.OnClickListener
{

	final OrderRoomAdapter adapter;

	OrderRoomClickListener(OrderRoomAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		OrderRoomAdapter.OrderRoomViewHolder holder = (OrderRoomAdapter.OrderRoomViewHolder) v.getTag(R.id.viewholder);
		final int position = (Integer) v.getTag(R.id.position);

		int roomCount = ((MerchantRoom) adapter.rooms.get(position)).getRoomCount();
		double price = adapter.getRoom(position).getValue();
		switch (v.getId())
		{
			case R.id.order_room_count_subtract:
				roomCount -= 1;
				// A new count is applied only if it is 0 or more; a tap at count 0 leaves the
				// model, the views and the activity unchanged. Example: count 1 becomes 0, which
				// hides the count and minus button and calls removeRoom once with the price.
				if (roomCount >= 0)
				{

					if (roomCount > 0)
					{
						holder.countText.setVisibility(View.VISIBLE);
						holder.subtractButton.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.countText.setVisibility(View.GONE);
						holder.subtractButton.setVisibility(View.GONE);
					}
					holder.countText.setText(roomCount + "");
					adapter.getRoom(position).setRoomCount(roomCount);

					if (adapter.context instanceof MerchantRoomActivity)
						((MerchantRoomActivity) adapter.context).removeRoom(price);
				}
				break;
			case R.id.order_room_count_plus:
				// This listener checks no upper limit on the count.
				roomCount += 1;

				holder.countText.setVisibility(View.VISIBLE);
				holder.subtractButton.setVisibility(View.VISIBLE);

				holder.countText.setText(roomCount + "");

				adapter.getRoom(position).setRoomCount(roomCount);

				if (adapter.context instanceof MerchantRoomActivity)
					((MerchantRoomActivity) adapter.context).addRoom(price);

				break;

			default:
				break;
		}
	}

}
