/*
 * Binds a list of MerchantInfo to takeout-list rows, recycling rows through a view holder kept in
 * each row's tag. For each merchant it fills name, delivery fee with minimum order, delivery time,
 * an optional distance, a coupon badge and an image loaded through ImageLoaderHelper. The status
 * field chooses between a clickable selector background and a gray one with a rest overlay.
 * getItem and getItemId both return the position, so callers look merchants up in the list
 * themselves.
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
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

/**
 * 外卖餐厅适配器
 */
public class MerchantAdapter extends BaseAdapter {
	protected Context context;
	protected List<MerchantInfo> merchants;
	protected String queueNumLabel;
	public MerchantAdapter(Context context, List<MerchantInfo> merchants) {
		this.context = context;
		this.merchants = merchants;
		queueNumLabel = context.getResources().getString(
				R.string.seller_detail_queuenum);
	}

	@Override
	public int getCount() {
		return merchants == null ? 0 : merchants.size();
	}

	/**
	 * Overwritten on every getView call, so it only refers to the holder of the row bound last.
	 */
	public MerchantViewHolder holder = null;

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MerchantInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.take_out_list_item, null);
			holder = new MerchantViewHolder();

			holder.nameView = (TextView) convertView
					.findViewById(R.id.take_out_list_item_name);
			holder.msgView = (TextView) convertView
					.findViewById(R.id.take_out_list_item_msg);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.take_out_list_item_img);
			holder.restImageView = (ImageView) convertView
					.findViewById(R.id.take_out_list_item_img_rest);
			holder.sendTimeView = (TextView) convertView
					.findViewById(R.id.take_out_list_item_sendTime);
			holder.giftFlagView = (ImageView) convertView
					.findViewById(R.id.take_out_list_item_gift_flag);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.take_out_list_item_distance);

			convertView.setTag(holder);

		} else {
			holder = (MerchantViewHolder) convertView.getTag();
		}

		if (merchants != null) {
			// Reset to visible first because a recycled row may have hidden it for a merchant
			// without a distance.
			holder.distanceView.setVisibility(View.VISIBLE);

			MerchantInfo info = merchants.get(position);
			// 填充信息
			if (info != null) {

				// Stores the position under its own key next to the holder tag, so click code can
				// find the merchant for this row.
				convertView.setTag(R.id.position, position);
				holder.nameView.setText(info.getMerchantName());
				// minAmount is parsed as a double, so "20" is shown as 20.0; a non-numeric value
				// throws NumberFormatException.
				holder.msgView.setText("配送费:" + info.getSendCost() + "▕    "
						+ Double.parseDouble(info.getMinAmount()) + "元起送");
				// A null or empty distance hides the view instead of showing just "km".
				if (info.getDistance() != null
						&& !"".equals(info.getDistance())) {
					holder.distanceView.setText(info.getDistance() + "km");
				} else {
					holder.distanceView.setVisibility(View.GONE);
				}

				holder.sendTimeView.setText("配送时间:" + info.getSupplyTime());

				ImageLoaderHelper.getInstance().display(holder.imageView,
						info.getImageName());

				// The badge shows only for the exact flag "Y"; any other value, including null,
				// hides it.
				if ("Y".equals(info.getSupportCouponFlag())) {
					holder.giftFlagView
							.setImageResource(R.drawable.gift_flag_icon);
					holder.giftFlagView.setVisibility(View.VISIBLE);
				} else {
					holder.giftFlagView.setVisibility(View.GONE);
				}

				// Status "N" gets the selector background with the rest image hidden; any other
				// status, including null, gets the gray background with the rest image shown.
				if ("N".equals(info.getStatus())) {
					// 显示点击事件
					convertView
							.setBackgroundResource(R.drawable.list_item_selector);
					holder.restImageView.setVisibility(View.GONE);

				} else {
					convertView.setBackgroundResource(R.drawable.gray_line);
					holder.restImageView.setVisibility(View.VISIBLE);
				}

			}

		}
		return convertView;
	}

	/**
	 * 显示ViewHolder
	 */
	private class MerchantViewHolder {
		public TextView nameView, msgView, sendTimeView, distanceView;
		public ImageView imageView, restImageView, giftFlagView;
	}

}
