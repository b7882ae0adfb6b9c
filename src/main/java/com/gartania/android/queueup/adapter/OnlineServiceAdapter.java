/*
 * Lays out a chat-style message list. Messages whose sender type is "U" use a right-side layout
 * that also shows the sender's name, and all others use a left-side layout without a name.
 * Declaring two view types keeps recycling separate for the two layouts, so getView can rely on a
 * reused view already having the layout that fits its message.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.OnlineService;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

public class OnlineServiceAdapter extends BaseAdapter {
	
	private List<OnlineService> messages;
	private Context context;
	
	public OnlineServiceAdapter(List<OnlineService> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
	
	public OnlineService getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override 
    public int getItemViewType(int position) {
    	OnlineService message = getMessage(position);
        // Any sender type other than "U", including null, maps to type 1.
        return "U".equals(message.getSenderType()) ? 0 : 1;
    } 
    
    @Override 
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2; 
    } 
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineService message = getMessage(position);
		
		if (convertView == null) {
			OnlineServiceViewHolder holder = new OnlineServiceViewHolder();
			if ("U".equals(message.getSenderType())) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.online_service_right_item, null);
				holder.timeView = (TextView)convertView.findViewById(R.id.online_service_right_time);
				holder.nameView = (TextView)convertView.findViewById(R.id.online_service_right_name);
				holder.contentView = (TextView)convertView.findViewById(R.id.online_service_right_content);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.online_service_left_item, null);
				// The left layout has no name field, so nameView stays null in these holders.
				holder.timeView = (TextView)convertView.findViewById(R.id.online_service_left_time);
				holder.contentView = (TextView)convertView.findViewById(R.id.online_service_left_content);
			}
			
			convertView.setTag(holder);
			
		} 
		// Reached for new and recycled views alike; a recycled view always comes from the same
		// view type, so its holder fits this message.
		OnlineServiceViewHolder holder = (OnlineServiceViewHolder) convertView.getTag();
		
		// Shown with year, month, day, hours, minutes and seconds.
		String time = AppUtils.formatDate(message.getInteractionTime(),
				"yyyy-MM-dd HH:mm:ss");
		
		holder.timeView.setText(time);
		holder.contentView.setText(message.getInteractionContent());
		// Only right-side holders have a name field, so the name is set for "U" messages alone.
		if ("U".equals(message.getSenderType())) {
			holder.nameView.setText(message.getSenderName());
		}
		return convertView;
	}

	
	private class OnlineServiceViewHolder {
		private TextView timeView;
		private TextView contentView;
		private TextView nameView;		
	}
}
