/*
 * Adapter that lists booked rooms in the dish row layout, reusing its name, money and discount
 * views. Every row shows the same night count, which is given at construction.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.RoomOrderDetail;

import java.util.List;

/**
 * 订单详情中的客房列表
 */
public class RoomOrderAdapter extends BaseAdapter {

	private Context context;
	private List<RoomOrderDetail> rooms;
	private int nights;

	public RoomOrderAdapter(Context context, List<RoomOrderDetail> rooms, int nights) {
		this.context = context;
		this.rooms = rooms;
		this.nights = nights;
	}

	@Override
	public int getCount() {
		return rooms == null ? 0 : rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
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
		// Example: a room named Twin with a sum of 2 and 3 nights reads "Twin ×2间 3晚".
		RoomOrderDetail room = rooms.get(position);
		((TextView) convertView.findViewById(R.id.book_sure_item_dishname)).setText(room.getRoomName() + " ×"
				+ room.getRoomSum() + "间 " + nights + "晚");
		((TextView) convertView.findViewById(R.id.book_sure_item_dishMoney)).setText("￥" + room.getItemMoney());
		// The marker shows only when the flag is exactly Y; the GONE branch also resets recycled
		// rows.
		convertView.findViewById(R.id.book_sure_item_discountFlag_ll).setVisibility(
				"Y".equals(room.getDiscountFlag()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
