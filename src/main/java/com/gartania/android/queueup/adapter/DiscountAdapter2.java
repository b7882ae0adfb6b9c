/*
 * Lists discount coupons with name, description, download count and an image, and opens a coupon
 * details screen when a row is tapped. The adapter itself is the click listener for every row:
 * getView stores each row's position under R.id.position, and onClick reads it back to find the
 * discount. When built from a fragment, details are started for a result through the fragment, and
 * the tapped index is kept so the caller can read it via getSelectedPosition. When built from an
 * activity, details are started plainly.
 */
package com.gartania.android.queueup.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.gartania.android.queueup.ui.myinfo.MyCouponActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
import com.gartania.android.queueup.util.NetworkUtils;

import java.util.List;

/**
 * 优惠页面
 */
public class DiscountAdapter2 extends BaseAdapter implements View.OnClickListener {
	private List<DiscountInfo> discounts;
	private Activity activity;
	/**
	 * Null when the activity constructor was used; onClick relies on that to choose how to start
	 * the details screen.
	 */
	private Fragment fragment;
	private int selectedPosition;

	public DiscountAdapter2(Fragment fragment, List<DiscountInfo> discounts) {
		activity = fragment.getActivity();
		this.fragment = fragment;
		this.discounts = discounts;
	}
	
	public DiscountAdapter2(Activity activity, List<DiscountInfo> discounts) {
		this.activity = activity;
		this.discounts = discounts;
	}

	@Override
	public int getCount() {
		return discounts == null ? 0 : discounts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		DiscountViewHolder holder = null;
		if (view == null) {
			holder = new DiscountViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.coupon_list_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.coupon_merchant_name);
			holder.descView = (TextView) view
					.findViewById(R.id.coupon_merchant_desc);
			holder.downloadNumView = (TextView) view
					.findViewById(R.id.coupon_download_num);
			holder.imageView = (ImageView) view
					.findViewById(R.id.coupon_merchant_img);

			view.setTag(holder);
		} else {
			holder = (DiscountViewHolder) view.getTag();
		}
		holder.nameView.setText(discounts.get(position).getDiscountName());
		holder.descView
				.setText(Html.fromHtml("<font color=#CC3300>"
						+ discounts.get(position)
								.getDiscountDesc()
								+ "</font>"));
		// getDownloadNum must be non-null here, since toString is called on it directly.
		holder.downloadNumView
				.setText(Html.fromHtml("下载次数:<font color=#CC3300>"
						+ discounts.get(position).getDownloadNum()
								.toString() + "</font>"));

		String discountImage = discounts.get(position).getDiscountImage();
		ImageLoaderHelper.getInstance().display(holder.imageView, discountImage);
		view.setOnClickListener(this);
		// The position is stored under a separate key because the default tag already holds the
		// view holder. A recycled row gets its new position here each time it is bound.
		view.setTag(R.id.position, position);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Network availability is checked first, so with no connection a timeout toast is shown
		// and selectedPosition is left unchanged.
		if(!NetworkUtils.isNetworkAvailable(activity)){
			AppUtils.showShortToast(activity, activity.getString(R.string.time_out));
			return;
		}
		int position = (Integer) v.getTag(R.id.position);
		selectedPosition = position;
		if (discounts.get(position).getDiscountId() == null) {
			AppUtils.showShortToast(activity, "暂时不能查看优惠详情!");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, CouponDetailsActivity.class);
		if (discounts.get(position).getDiscountInstId() != null)
			intent.putExtra("discountInstId", discounts.get(position).getDiscountInstId().longValue());
		intent.putExtra("discountId", discounts.get(position).getDiscountId().longValue());
		// Rows shown inside MyCouponActivity flag the details screen as one of the user's own
		// coupons.
		if(activity instanceof MyCouponActivity){
			AppUtils.trace(getClass(), "MyCouponActivity -- isMyCoupon");
			intent.putExtra("isMyCoupon", true);
		}
		
		if(fragment != null)
			fragment.startActivityForResult(intent, 1);
		else
			activity.startActivity(intent);
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}

	private class DiscountViewHolder {
		public TextView nameView;
		public TextView descView;
		public TextView downloadNumView;
		public ImageView imageView;
	}
}
