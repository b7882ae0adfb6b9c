/*
 * Shows a list of OrderDetailsInfo entries, each row giving the order number, content and merchant
 * name. getView reuses a recycled row together with the ViewHolder cached in its tag, so the view
 * lookups happen once per inflated row.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.OrderDetailsInfo;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

	private List<OrderDetailsInfo> orders;
	private Context context;

	public OrderDetailsAdapter(Context context, List<OrderDetailsInfo> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// Unlike DishAdapter, there is no null check, so the list passed in must be non-null.
		return orders.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.payment_of_charges_order_list_item, null);
			holder.orderNum = (TextView) convertView.findViewById(R.id.payment_of_charges_list_number);
			holder.orderContent = (TextView) convertView.findViewById(R.id.payment_of_charges_list_content);
			holder.merchantName = (TextView) convertView.findViewById(R.id.payment_of_charges_list_merchantname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three texts are set on every bind, so a recycled row never keeps the previous
		// order's values.
		holder.orderNum.setText(orders.get(position).getOrderNum());
		holder.orderContent.setText(orders.get(position).getOrderContent());
		holder.merchantName.setText(orders.get(position).getMerchantName());
		return convertView;
	}

	private class ViewHolder {
		TextView orderNum,orderContent,merchantName,priceText,statusText;
	}

}
