/*
 * Opens the detail screen for a tapped discount of the current merchant, then closes the discount
 * popup.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.ui.coupon.CouponDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.VoucherDetailActivity;

class SellerDetailItemClickListener implements AdapterView.OnItemClickListener {

	final SellerDetailActivity activity;

	SellerDetailItemClickListener(SellerDetailActivity sellerdetailactivity) {
		super();
		activity = sellerdetailactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// Position i indexes merchantInfo's discount list, which must be the list shown in the
		// popup.
		DiscountInfo discountinfo = (DiscountInfo)activity.merchantInfo.getDiscountList().get(i);
		Intent intent = new Intent();
		// A null discount type does nothing and leaves the popup open.
		if (discountinfo.getDiscountType() != null) {
			// Type 1 goes to coupon details with the id as a long under discountId; type 2 goes to
			// voucher details with the id as a string under cashCoupunId, plus the coupon name.
			if (discountinfo.getDiscountType().intValue() == 1) {
				intent.setClass(activity, CouponDetailsActivity.class);
				intent.putExtra("discountId", discountinfo.getDiscountId().longValue());
			} else if (discountinfo.getDiscountType().intValue() == 2) {
				intent.setClass(activity, VoucherDetailActivity.class);
				intent.putExtra("cashCoupunId", discountinfo.getDiscountId().toString());
				intent.putExtra("couponName", discountinfo.getDiscountName());
			}
			activity.startActivity(intent);
			activity.discountPopup.dismiss();
		}
	}
}
