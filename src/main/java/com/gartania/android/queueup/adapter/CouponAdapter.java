/*
 * Shows a list of DiscountInfo coupons, one row each with name, description, download count and a
 * remote image loaded through xUtils BitmapUtils. getView reuses rows through a CouponViewHolder
 * kept in the default view tag and also stores the row position under the R.id.position tag.
 * onClick, which the adapter itself implements, reads that position back to find the item and
 * opens CouponDetailsActivity with its discountId, but only when the network is available. The
 * list is held by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.ui.coupon.CouponDetailsActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 优惠券列表适配器
 * 
 */
public class CouponAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<DiscountInfo> discounts;
	private BitmapUtils bitmapUtils;

	public CouponAdapter(Context context, List<DiscountInfo> discounts) {
		this.context = context;
		this.discounts = discounts;

		// One BitmapUtils per adapter; its two configured drawables are shown while an image loads
		// and when loading fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return (discounts == null) ? 0 : discounts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than a DiscountInfo; onClick reads items from
		// discounts directly, not through getItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;

		// Views are inflated and looked up only when no recycled row is passed in; otherwise the
		// holder cached in the tag is reused.
		if (convertView == null) {
			holder = new CouponViewHolder();

			// 获取UI组件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coupon_list_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.coupon_merchant_name);
			holder.descText = (TextView) convertView
					.findViewById(R.id.coupon_merchant_desc);
			holder.downloadNumText = (TextView) convertView
					.findViewById(R.id.coupon_download_num);
			holder.merchantImage = (ImageView) convertView
					.findViewById(R.id.coupon_merchant_img);

			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}

		holder.nameText.setText(discounts.get(position).getDiscountName());
		// The value is wrapped in a font tag and parsed by Html.fromHtml, so only the value is
		// coloured and the label before it is not.
		holder.descText.setText(Html.fromHtml("<font color=#CC3300>"
				+ discounts.get(position).getDiscountDesc() + "</font>"));
		holder.downloadNumText.setText(Html.fromHtml("下载次数:<font color=#CC3300>"
				+ discounts.get(position).getDownloadNum().toString()
				+ "</font>"));

		// 设置图标
		String image = discounts.get(position).getDiscountImage();
		// Null, empty or "-1" image values load nothing, and the ImageView is cleared so a
		// recycled row does not keep the previous item's picture.
		if (image != null && !"".equals(image) && !"-1".equals(image)) {
			bitmapUtils.display(holder.merchantImage, image);
		} else {
			holder.merchantImage.setImageDrawable(null);
		}

		// The position goes under its own tag key because the default tag already holds the
		// holder.
		convertView.setOnClickListener(this);
		convertView.setTag(R.id.position, position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Without a network connection the tap only shows a toast and opens no screen.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			AppUtils.showShortToast(context, context.getString(R.string.no_net));
		} else {
			int position = (Integer) v.getTag(R.id.position);
			// Tapping a discount with no id does nothing; otherwise the id is unboxed and sent as
			// a long under the "discountId" extra.
			if (discounts.get(position).getDiscountId() != null) {
				Intent intent = new Intent();
				intent.setClass(context, CouponDetailsActivity.class);
				intent.putExtra("discountId", discounts.get(position)
						.getDiscountId().longValue());
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Caches the row's four views so findViewById runs only once per inflated row.
	 */
	private class CouponViewHolder {

		/**
		 * 商家名称
		 */
		public TextView nameText;

		/**
		 * 优惠信息
		 */
		public TextView descText;

		/**
		 * 下载次数
		 */
		public TextView downloadNumText;

		/**
		 * 图片
		 */
		public ImageView merchantImage;

	}

}
