/*
 * Shows a list of SeatInfo entries, each row pairing a seat icon with the seat's name, and reuses
 * recycled rows through a ViewHolder cached in each row's tag. A checked seat is drawn with the
 * selection icon and the price colour; an unchecked one gets black text and an icon chosen by seat
 * type.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.SeatInfo;

import java.util.List;

public class SeatAdapter extends BaseAdapter {

	private List<SeatInfo> seats;
	private Context context;
	
	public SeatAdapter(Context context, List<SeatInfo> seats) {
		this.context = context;
		this.seats = seats;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return seats == null? 0 : seats.size();
	}
	
	public SeatInfo getSeat(int position){
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_seat_item, null);
			holder.seatIcon = (ImageView) convertView.findViewById(R.id.order_seat_icon);
			holder.seatName = (TextView) convertView.findViewById(R.id.order_seat_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SeatInfo seat = getSeat(position);
		// Selection takes priority over seat type, so a checked seat always shows select_seat,
		// whatever its type.
		if(seat.getIsCheck()){
			holder.seatIcon.setImageResource(R.drawable.select_seat);
			holder.seatName.setTextColor(context.getResources().getColor(R.color.price_textcolor));
		}else{
			holder.seatName.setTextColor(Color.BLACK);
			// Type ST gets the st icon and BX gets the bx icon; any other type leaves the icon as
			// it was.
			if("ST".equals(seat.getSeatType())){
				holder.seatIcon.setImageResource(R.drawable.st);
			}else if("BX".equals(seat.getSeatType())){
				holder.seatIcon.setImageResource(R.drawable.bx);
			}
		}
		holder.seatName.setText(seat.getSeatName());
		return convertView;
	}
	
	@Override
	public Object getItem(int position) {
		return getSeat(position);
	}
	
	
	class ViewHolder{
		private ImageView seatIcon;
		private TextView seatName;
	}
}
