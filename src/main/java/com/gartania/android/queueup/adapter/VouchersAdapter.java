/*
 * Shows the user's cash coupons grouped by merchant in an expandable list. Each MyVouchers group
 * draws its first coupon as the group row, and the remaining coupons become its children: child
 * position n shows coupon n+1, so expanding a group reveals the rest of the stack. Group and child
 * rows use the same vouchers_item layout and holder. They differ only in the stacked drawables and
 * the count badge that a group row may show.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.CashCouponInfo;
import com.gartania.android.queueup.bean.MyVouchers;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

public class VouchersAdapter extends BaseExpandableListAdapter {

	public VouchersAdapter(Context context, List<MyVouchers> vouchers) {
		super();
		this.vouchers = vouchers;
		this.context = context;
	}

	/**
	 * Public, so code outside the adapter can reach the groups directly.
	 */
	public List<MyVouchers> vouchers;
	class VouchersViewHolder {
		
		public TextView merchantView;  //商家名称
		public TextView parValueView;  //抵金券面值
		public TextView endTimeView;   //有效期
		public TextView minAmountView; //最低限额
		public TextView countView;    //抵金券数量
		public ImageView leftIconView;  //抵金券左侧图标
		public RelativeLayout contentLayout;  //抵用券右侧  

	};
	private Context context;			

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		VouchersViewHolder holder ;
		if (convertView == null) {
			holder = new VouchersViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vouchers_item, null);
			
			holder.merchantView = (TextView) convertView.findViewById(R.id.vouchers_item_merchantName);
			holder.parValueView = (TextView) convertView.findViewById(R.id.vouchers_item_parValue);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.vouchers_item_endTime);
			holder.minAmountView = (TextView) convertView.findViewById(R.id.vouchers_item_minAmount);
			holder.countView = (TextView) convertView.findViewById(R.id.vouchers_item_count);
			holder.leftIconView = (ImageView) convertView.findViewById(R.id.vouchers_item_left_icon);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.vouchers_item_contentRL);
			
			convertView.setTag(holder);
			
		} else {
			holder = (VouchersViewHolder)convertView.getTag();		
		}
		
		// Index childPosition+1 skips the coupon the group row already shows. For a list of three
		// coupons, children 0 and 1 show coupons 1 and 2.
		CashCouponInfo info = vouchers.get(groupPosition).getCashCouponList().get(childPosition+1);
		// Child rows always look like single coupons: the count is hidden and the plain left and
		// right drawables are used.
		holder.countView.setVisibility(View.GONE);
		holder.leftIconView.setImageResource(R.drawable.vouchers_left);
		holder.contentLayout.setBackgroundResource(R.drawable.vouchers_right);
		// The merchant name is taken from the group.
		holder.merchantView.setText(vouchers.get(groupPosition).getMerchantName());
		holder.parValueView.setText((info.getAmount().toString()));
		
		// Both ends of the validity span are shown as year-month-day.
		String effectiveTime = AppUtils.formatDate(info.getEffTime(),"yyyy-MM-dd");
		String expTime = AppUtils.formatDate(info.getExpDate(),"yyyy-MM-dd");
		
		holder.endTimeView.setText("有效日期："+ effectiveTime +"至" + expTime);
		// The minimum order amount is shown through doubleValue, so 50 appears as 50.0.
		holder.minAmountView.setText("订单满" + info.getMinAmount().doubleValue()+"元起");
				
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CashCouponInfo> cashCoupons = vouchers.get(groupPosition).getCashCouponList();
		// A group with no list or with a single coupon has nothing beyond its group row to expand.
		// Otherwise the count is one less than the list size, so three coupons give two children.
		if (cashCoupons == null || cashCoupons.size() == 1) {
			return 0;
		} 
		return cashCoupons.size() -1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getVoucher(groupPosition);
	}
	
	public MyVouchers getVoucher(int groupPosition) {
	    return vouchers.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list means no groups.
		return vouchers == null ? 0 : vouchers.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		VouchersViewHolder holder;
			
		if (convertView == null) {
			holder = new VouchersViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vouchers_item, null);
			
			holder.merchantView = (TextView) convertView.findViewById(R.id.vouchers_item_merchantName);
			holder.parValueView = (TextView) convertView.findViewById(R.id.vouchers_item_parValue);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.vouchers_item_endTime);
			holder.minAmountView = (TextView) convertView.findViewById(R.id.vouchers_item_minAmount);
			holder.countView = (TextView) convertView.findViewById(R.id.vouchers_item_count);
			holder.leftIconView = (ImageView) convertView.findViewById(R.id.vouchers_item_left_icon);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.vouchers_item_contentRL);
			
			
			convertView.setTag(holder);
			
		} else {
			holder = (VouchersViewHolder)convertView.getTag();		
		}

		MyVouchers voucher = getVoucher(groupPosition);
		// Groups with more than one coupon get the stacked drawables. The number itself appears
		// only when the group's isShowCount is true.
		if (voucher.getCount() > 1) {
		    if (voucher.isShowCount()) {
		        holder.countView.setVisibility(View.VISIBLE);
		        holder.countView.setText(voucher.getCount()+"");
		    } else {
		        holder.countView.setVisibility(View.GONE);
		    }
			holder.leftIconView.setImageResource(R.drawable.vouchers_left_more);
			holder.contentLayout.setBackgroundResource(R.drawable.vouchers_right_more);
		} else {
			// Single-coupon groups reset every element, so a view recycled from a stacked group
			// loses its badge and its stacked look.
			holder.countView.setVisibility(View.GONE);
			holder.leftIconView.setImageResource(R.drawable.vouchers_left);
			holder.contentLayout.setBackgroundResource(R.drawable.vouchers_right);
		}
		holder.merchantView.setText(voucher.getMerchantName());
		// The group row shows coupon 0, so each group's list needs at least one entry.
		holder.parValueView.setText((voucher.getCashCouponList().get(0).getAmount().toString()));
		
		String effectiveTime = AppUtils.formatDate(voucher.getCashCouponList().get(0).getEffTime(),"yyyy-MM-dd");
		String expTime = AppUtils.formatDate(voucher.getCashCouponList().get(0).getExpDate(),"yyyy-MM-dd");
		
		holder.endTimeView.setText("有效日期："+ effectiveTime +"至" + expTime);
		holder.minAmountView.setText("订单满" + voucher.getCashCouponList().get(0).getMinAmount().doubleValue()+"元起");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the list changes.
		return false;
	}

	@Override  
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        return false;  
    } 

}
