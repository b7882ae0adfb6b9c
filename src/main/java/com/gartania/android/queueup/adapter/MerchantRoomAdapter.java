/*
 * Lists MerchantRoom entries with name, room count and price, reusing the dish-selection row
 * layout and its ids, and lets the user change each room's count with the plus and minus buttons.
 * getView binds a recycled row through RoomViewHolder and tags both buttons with the holder and
 * the row position. RoomCountClickListener uses those tags to update roomCount on the model and
 * refresh the label. It then passes the room's value to addRoom or removeRoom, but only when the
 * context is a MerchantRoomActivity. A room whose count reaches zero is removed from the list
 * given to the constructor, and the rows are redrawn.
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
import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.ui.room.MerchantRoomActivity;

import java.util.List;

/**
 * 商家房间列表适配器
 */
public class MerchantRoomAdapter extends BaseAdapter {

	private Context context;
	private List<MerchantRoom> rooms;

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	public MerchantRoomAdapter(Context context, List<MerchantRoom> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (rooms == null) ? 0 : rooms.size();
	}

	public MerchantRoom getRoom(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;

		if (convertView == null) {
			holder = new RoomViewHolder();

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
			holder = (RoomViewHolder) convertView.getTag();
		}

		MerchantRoom room = getRoom(position);
		holder.nameText.setText(room.getRoomName());
		holder.countText.setText(room.getRoomCount() + "间");
		// Every room shows its price and both buttons, so no visibility is changed here.
		holder.priceText.setText("￥" + room.getValue());

		// Tags are reset on each bind so a recycled row's buttons point at the room now shown.
		holder.plusButton.setTag(R.id.viewholder, holder);
		holder.subtractButton.setTag(R.id.viewholder, holder);
		holder.plusButton.setTag(R.id.position, position);
		holder.subtractButton.setTag(R.id.position, position);

		holder.subtractButton.setOnClickListener(new RoomCountClickListener());
		holder.plusButton.setOnClickListener(new RoomCountClickListener());

		return convertView;
	}

	/**
	 * 数量变化状态标示
	 */
	private boolean changed = false;

	/**
	 * True once any plus or minus tap has happened, even one ignored at count 0; nothing here
	 * resets it.
	 */
	public boolean isChanged() {
		return changed;
	}

	class RoomCountClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RoomViewHolder holder = (RoomViewHolder) v.getTag(R.id.viewholder);
			int position = (Integer) v.getTag(R.id.position);
			MerchantRoom room = getRoom(position);
			int count = room.getRoomCount();
			// The room's value is the only price source; there is no fallback.
			double price = room.getValue();

			switch (v.getId()) {
			case R.id.order_main_select_dish_item_subtract:
				changed = true;
				count--;
				// Example: at count 1, minus sets the count to 0, calls removeRoom(value) and then
				// drops the room from rooms. At count 0, minus gives -1 and only the changed flag
				// is set.
				if (count >= 0) {
					room.setRoomCount(count);
					if (context instanceof MerchantRoomActivity) {
						((MerchantRoomActivity) context).removeRoom(price);
					}

					if (count > 0) {
						holder.countText.setText(count + "间");
					} else {
						// Removing the room shifts the later rooms down by one, and
						// notifyDataSetChanged rebinds them with their new position tags.
						rooms.remove(position);
						notifyDataSetChanged();
					}
				}
				break;
			case R.id.order_main_select_dish_item_plus:
				changed = true;
				// Plus has no upper bound; the label, the model and the activity are updated on
				// every tap.
				count++;
				holder.countText.setText(count + "间");
				room.setRoomCount(count);
				if (context instanceof MerchantRoomActivity) {
					((MerchantRoomActivity) context).addRoom(price);
				}
				break;
			}
		}
	}

	/**
	 * Cached row views; the instance is also tagged onto both buttons for the click listener.
	 */
	class RoomViewHolder {

		/**
		 * 房间名称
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
