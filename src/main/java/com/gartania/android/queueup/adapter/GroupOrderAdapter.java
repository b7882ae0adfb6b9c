/*
 * Shows group-purchase orders in a list. Each row displays the product image, the merchant name,
 * the product name, the quantity and a total price. getView reuses recycled rows through a holder
 * kept in the row's tag and fills them from the GroupListOrderInfo at that position. getItem and
 * getItemId return fixed placeholder values.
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
import com.gartania.android.queueup.bean.GroupListOrderInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

/**
 * 团购订单列表适配器
 */
public class GroupOrderAdapter extends BaseAdapter {
	
	private Context context;
	private List<GroupListOrderInfo> orderList;
	
	public GroupOrderAdapter(Context context, List<GroupListOrderInfo> orderList) {
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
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
	public View getView(int position, View frameview, ViewGroup parent) {
		GroupOrderViewHolder holder;
		if (frameview == null) {
			holder = new GroupOrderViewHolder();
			frameview = LayoutInflater.from(context).inflate(R.layout.group_shop_order_list_item, null);
			holder.productImage = (ImageView)frameview.findViewById(R.id.group_shop_order_item_img);
			holder.nameText = (TextView)frameview.findViewById(R.id.group_shop_order_item_name);
			holder.descText = (TextView)frameview.findViewById(R.id.group_shop_order_item_desc);
			holder.numText = (TextView)frameview.findViewById(R.id.group_shop_order_item_num);
			holder.moneyText = (TextView)frameview.findViewById(R.id.group_shop_order_item_money);
			frameview.setTag(holder);
		}else {
			holder = (GroupOrderViewHolder) frameview.getTag();
		}
		
		GroupListOrderInfo order = orderList.get(position);
		// A null entry skips all binding, so a recycled row keeps the order it showed before.
		if (order != null) {
			//图片
			ImageLoaderHelper.getInstance().display(holder.productImage, order.getProductImage());
			// The cast to Object selects AppUtils.toStringOrEmpty's Object overload for the names.
			holder.nameText.setText(AppUtils.toStringOrEmpty((Object) order.getMerchantName()));
			holder.descText.setText(AppUtils.toStringOrEmpty((Object) order.getProductName()));
			holder.numText.setText("数量：" + order.getCount());
			// The price starts at 0.0 and changes only if the division succeeds.
			Double price = 0.0;
			try {
				// Passes the integer total and 100.0 to AppUtils.divideDefault. If getTotalPrice
				// returns null, intValue throws, the error is logged and the row shows "总价：0.0元".
				price = AppUtils.divideDefault(order.getTotalPrice().intValue(), 100.0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.moneyText.setText("总价：" + price + "元");
		}
		
		return frameview;
	}
	
	private class GroupOrderViewHolder {
		ImageView productImage;
		TextView nameText;
		TextView descText;
		TextView numText;
		TextView moneyText;
	}
}
