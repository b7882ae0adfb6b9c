/*
 * Binds a list of NewRoomInfo to list rows showing the room image, merchant name, minimum price
 * and type text. Rows are recycled through a RoomViewHolder kept in each view's tag. The list is
 * held by reference, so the caller's changes appear after the adapter is notified.
 */
package com.gartania.android.queueup.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.NewRoomInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	
	private List<NewRoomInfo> rooms;
	
	private Context context;
	
	public RoomListAdapter(Context context,List<NewRoomInfo> rooms){
		this.context = context;
		this.rooms = rooms;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives; getRoom
		// has no such check.
		return rooms == null ? 0 : rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}
	
	public NewRoomInfo getRoom(int position){
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;
		// Inflation and view lookups happen only for a fresh row; a recycled row reuses the holder
		// found in its tag.
		if(convertView == null){
			holder = new RoomViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_room_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.new_room_list_item_room_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.new_room_list_item_room_name);
			holder.scoreText = (TextView) convertView.findViewById(R.id.new_room_list_item_room_score);
			holder.commentNumText = (TextView) convertView.findViewById(R.id.new_room_list_item_room_comment_num);
			holder.priceText = (TextView) convertView.findViewById(R.id.new_room_list_item_room_price);
			holder.typeText = (TextView) convertView.findViewById(R.id.new_room_list_item_room_type);
			holder.flagLayout = (LinearLayout) convertView.findViewById(R.id.new_room_list_item_room_flag);
			convertView.setTag(holder);
		}else{
			holder = (RoomViewHolder) convertView.getTag();
		}
		NewRoomInfo room = getRoom(position);
		// Loading is handed to ImageLoaderHelper using the room's image name; the row is returned
		// before the image arrives.
		ImageLoaderHelper.getInstance().display(holder.image, room.getImageName());
		holder.nameText.setText(room.getMerchantName());
		
		// Concatenating with an empty string turns the price into text whatever its type, and
		// gives "null" if it is a null reference.
		holder.priceText.setText(room.getMinPrice()+"");
		holder.typeText.setText(room.getMerchantDetailTypeVal());
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views, so binding a recycled row needs no new findViewById calls.
	 */
	class RoomViewHolder{
		private ImageView image;
		private TextView nameText;
		private TextView scoreText;
		private TextView commentNumText;
		private TextView priceText;
		private TextView typeText;
		private LinearLayout flagLayout;
	}

}
