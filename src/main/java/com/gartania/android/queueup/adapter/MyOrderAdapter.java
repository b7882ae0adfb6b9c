/*
 * Adapter for the order list. Each row shows the merchant name with the order state, the order id,
 * the creation time, the amount and, where allowed, the seat name. Row views are cached in a
 * ViewHolder stored as the view's tag, so the findViewById lookups run once per inflated row. The
 * hideSeat flag given at construction hides the seat line on every row.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

/**
 * 我的订单列表适配器
 */
public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderInfo> orders;
	/** 外卖、代付订单没有座位 */
	private boolean hideSeat;

	public MyOrderAdapter(Context context, List<MyOrderInfo> orders) {
		this(context, orders, false);
	}

	public MyOrderAdapter(Context context, List<MyOrderInfo> orders, boolean hideSeat) {
		this.context = context;
		this.orders = orders;
		this.hideSeat = hideSeat;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.my_order_item_merchant_name);
			holder.numView = (TextView) convertView.findViewById(R.id.my_order_item_order_num);
			holder.dateView = (TextView) convertView.findViewById(R.id.my_order_item_order_date);
			holder.seatView = (TextView) convertView.findViewById(R.id.my_order_item_order_seat);
			holder.moneyView = (TextView) convertView.findViewById(R.id.my_order_item_totalMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderInfo order = orders.get(position);
		// 订单状态显示在商家名称后,待处理的状态标红
		String name = AppUtils.toStringOrEmpty(order.getMerchantName()) + " ["
				+ AppUtils.toStringOrEmpty(order.getOrderState()) + "]";
		// Only states P and MDP turn the state text red, from just after the first [ to just
		// before the last ]. Example: in "Cafe [Paid]" the [ is at 5 and the ] at 10, so
		// characters 6 to 9, "Paid", turn red.
		if ("P".equals(order.getState()) || "MDP".equals(order.getState())) {
			SpannableStringBuilder builder = new SpannableStringBuilder(name);
			builder.setSpan(new ForegroundColorSpan(Color.RED), name.indexOf("[") + 1,
					name.lastIndexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.nameView.setText(builder);
		} else {
			// Plain text replaces any red span left on a recycled row.
			holder.nameView.setText(name);
		}
		holder.numView.setText("订单号：" + AppUtils.toStringOrEmpty(order.getOrderId()));
		holder.dateView.setText("下单时间：" + AppUtils.formatDate(order.getOrderCreateDate(), "yyyy-MM-dd HH:mm"));
		holder.moneyView.setText("订单金额：￥" + order.getTotalFee());
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if (hideSeat || order.getOrderSeatInfo() == null) {
			holder.seatView.setVisibility(View.GONE);
		} else {
			holder.seatView.setVisibility(View.VISIBLE);
			holder.seatView.setText("座位：" + AppUtils.toStringOrEmpty(order.getOrderSeatInfo().getSeatName()));
		}
		return convertView;
	}

	/**
	 * Holds the five text views of one row, so rebinding a recycled row skips the lookups.
	 */
	private class ViewHolder {
		TextView nameView;
		TextView numView;
		TextView dateView;
		TextView seatView;
		TextView moneyView;
	}
}
