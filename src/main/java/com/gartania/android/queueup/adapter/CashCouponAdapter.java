/*
 * Feeds a list view with one row per cash coupon, showing only the coupon amount followed by the
 * yuan suffix. Each row is inflated once, and its amount text view is cached in a holder stored as
 * the view tag, so getView only re-binds the text when a recycled view is reused.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.CashCouponInfo;

import java.util.List;

/**
 * 
 * 我的优惠卡
 * 
 */
public class CashCouponAdapter extends BaseAdapter {
	private List<CashCouponInfo> coupons;
	private Context context;

	public CashCouponAdapter(List<CashCouponInfo> coupons, Context context) {
		this.coupons = coupons;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be created before any data arrives.
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashCouponViewHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.preferential_card_list_item, null);
			holder = new CashCouponViewHolder();
			holder.amountText = (TextView) view.findViewById(R.id.preferential_card_list_text);
			view.setTag(holder);
		} else {
			holder = (CashCouponViewHolder) convertView.getTag();
		}

		// Null list entries are tolerated: the amount text is simply not set for them.
		CashCouponInfo perCoupon = coupons.get(position);
		if (perCoupon != null)
			holder.amountText.setText(perCoupon.getAmount() + "元");
		return view;
	}

	private class CashCouponViewHolder {
		public TextView amountText;
	}
}
