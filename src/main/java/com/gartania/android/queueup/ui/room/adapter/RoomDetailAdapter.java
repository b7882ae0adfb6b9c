/*
 * Feeds an ExpandableListView from a list of ProductGroup. Each group row shows the group name,
 * its price and the image of its first item, and each child row shows one ProductItem with a
 * reserve button. Both kinds of row reuse recycled views through holder objects stored as view
 * tags. The list is held by reference, so the caller's changes appear after the adapter is
 * notified. One listener, set through setChildClickListener, goes on every reserve button, and
 * each button's tag carries the positions that listener needs to find its item.
 */
package com.gartania.android.queueup.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.room.bean.RoomDetail.ProductGroup;
import com.gartania.android.queueup.ui.room.bean.RoomDetail.ProductGroup.ProductItem;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class RoomDetailAdapter extends BaseExpandableListAdapter {
	
	private List<ProductGroup> groups;
	
	private Context context;
	
	/**
	 * Shared by every child row's reserve button; rows bound before it is set keep their old
	 * listener until they are bound again.
	 */
	private OnClickListener childClickListener;
	
	public RoomDetailAdapter(Context context,List<ProductGroup> groups){
		this.context = context;
		this.groups = groups;
	}
	
	public void setChildClickListener(OnClickListener listener){
		this.childClickListener = listener;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return getChildItem(groupPosition,childPosition);
	}

	/**
	 * Indexes straight into the group's item list, so an out-of-range position throws rather than
	 * returning null.
	 */
	public ProductItem getChildItem(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child gets id 0; with hasStableIds returning false, the list does not rely on
		// these ids.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once and cached in the holder tag.
		if(convertView == null){
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_room_detail_child_item, null);
			holder.descText = (TextView) convertView.findViewById(R.id.new_room_detail_child_item_roomDesc);
			holder.nameText = (TextView) convertView.findViewById(R.id.new_room_detail_child_item_roomName);
			holder.priceText = (TextView) convertView.findViewById(R.id.new_room_detail_child_item_price);
			holder.reserveButton = (Button) convertView.findViewById(R.id.new_room_detail_child_item_reservation);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		
		ProductItem child = getChildItem(groupPosition, childPosition);
		
		holder.descText.setText(child.getSpec());
		holder.nameText.setText(child.getName());
		// ProductItem.getPrice returns 0 rather than null when no price was parsed, and the value
		// shown is already divided by 100.
		holder.priceText.setText(child.getPrice().toString());
		// The tag is "group,child", for example "1,3" for the fourth item of the second group, so
		// the shared listener can split it and call getChildItem.
		holder.reserveButton.setTag(groupPosition + "," + childPosition);
		holder.reserveButton.setOnClickListener(childClickListener);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}
	
	public ProductGroup getGroupItem(int groupPosition){
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position serves as the id, which shifts when the data changes, in line with
		// hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if(convertView == null){
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_room_detail_group_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.new_room_detail_group_item_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.new_room_detail_group_item_roomName);
			holder.priceText = (TextView) convertView.findViewById(R.id.new_room_detail_group_item_price);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		ProductGroup group = getGroupItem(groupPosition);
		
		// Clears the image for a group with no items, so a recycled row does not keep the picture
		// of another group.
		if(group.getItems().isEmpty()){
			holder.image.setImageDrawable(null);
		}else{
			// The group has no image field of its own, so the first item's imageUrl stands for the
			// whole group.
			ImageLoaderHelper.getInstance().display(holder.image, group.getItems().get(0).getImageUrl());
		}
		holder.nameText.setText(group.getName());
		holder.priceText.setText(group.getPrice().toString());
		
		return convertView;
	}
	
	class ChildHolder{
		private TextView descText;
		private TextView nameText;
		private TextView priceText;
		private Button reserveButton;
	}
	
	class GroupHolder{
		private ImageView image;
		private TextView nameText;
		private TextView priceText;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected; the only action in a child row is the reserve button.
		return false;
	}

}
