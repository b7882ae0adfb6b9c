/*
 * Lists MerchantRoom entries, each with a name, a price and a plus/minus stepper for the chosen
 * count. Each row's buttons are tagged with the row's view holder and position. This lets one
 * shared OrderRoomClickListener update the right room and its row without a rebind. The list is
 * kept as passed in, not copied, so count changes made by the listener are seen by later getView
 * calls.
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

import java.util.List;

public class OrderRoomAdapter extends BaseAdapter
{

	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	class OrderRoomViewHolder
	{
		public TextView nameText, priceText, subtotalText, countText;
		public ImageView subtractButton, plusButton;
	}

	Context context;
	List<MerchantRoom> rooms;

	/**
	 * One listener serves both buttons of every row and tells them apart by view id.
	 */
	private View.OnClickListener countListener = new OrderRoomClickListener(this);

	public OrderRoomAdapter(Context context, List<MerchantRoom> rooms)
	{
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount()
	{
		return rooms == null ? 0 : rooms.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getRoom(position);
	}

	public MerchantRoom getRoom(int position)
	{
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OrderRoomViewHolder holder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.order_room_item, null);
			holder = new OrderRoomViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.order_room_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.order_room_price);
			holder.subtractButton = (ImageView) convertView.findViewById(R.id.order_room_count_subtract);
			holder.plusButton = (ImageView) convertView.findViewById(R.id.order_room_count_plus);
			holder.countText = (TextView) convertView.findViewById(R.id.order_room_count_show);
			convertView.setTag(holder);
		}
		else
		{
			holder = (OrderRoomViewHolder) convertView.getTag();
		}

		MerchantRoom merchantRoom = getRoom(position);
		holder.nameText.setText(merchantRoom.getRoomName());
		holder.priceText.setText("￥" + merchantRoom.getValue().toString());

		holder.plusButton.setVisibility(View.VISIBLE);
		// A count of 0 hides the count and the minus button, so a row can't be stepped below zero;
		// the plus button always stays visible.
		if (merchantRoom.getRoomCount() == 0)
		{
			holder.countText.setVisibility(View.GONE);
			holder.subtractButton.setVisibility(View.GONE);
		}
		else
		{
			holder.countText.setText(merchantRoom.getRoomCount() + "");
			holder.countText.setVisibility(View.VISIBLE);
			holder.subtractButton.setVisibility(View.VISIBLE);
		}

		// The tags are rewritten on every bind because a recycled row may now show a different
		// position.
		holder.plusButton.setTag(R.id.viewholder, holder);
		holder.subtractButton.setTag(R.id.viewholder, holder);
		holder.plusButton.setTag(R.id.position, position);
		holder.subtractButton.setTag(R.id.position, position);

		holder.plusButton.setOnClickListener(countListener);
		holder.subtractButton.setOnClickListener(countListener);

		holder.countText.setText(merchantRoom.getRoomCount() + "");
		return convertView;
	}

}
