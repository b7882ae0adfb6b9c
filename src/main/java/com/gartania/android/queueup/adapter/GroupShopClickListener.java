/*
 * Handles taps on a merchant row's header and "more" area by opening GroupShopMerchantActivity. It
 * passes the GroupShopInfo stored as the tapped view's tag and the adapter's cityCode as extras.
 * GroupShopAdapter creates one instance and shares it across all rows.
 */
package com.gartania.android.queueup.adapter;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.bean.GroupShopInfo;
import com.gartania.android.queueup.ui.groupshop.GroupShopMerchantActivity;

class GroupShopClickListener implements View.OnClickListener {

	/**
	 * Keeps the adapter so that context and cityCode are read when the tap happens.
	 */
	final GroupShopAdapter outer;

	GroupShopClickListener(GroupShopAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		GroupShopInfo shop = (GroupShopInfo) v.getTag();
		Intent intent = new Intent(outer.context, GroupShopMerchantActivity.class);
		intent.putExtra("groupShopInfo", shop);
		intent.putExtra("cityCode", outer.cityCode);
		outer.context.startActivity(intent);
	}
}
