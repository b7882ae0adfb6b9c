/*
 * Opens the seller detail screen for a tapped saved store. The merchant's id, name, image name and
 * celebrity flag are passed in one bundle, and no result is awaited.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.bean.MerchantInfo;

class MyStoreItemClickListener implements AdapterView.OnItemClickListener {

	MyStoreActivity activity;

	MyStoreItemClickListener(MyStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 头部属于ListView的Item
		MerchantInfo merchantInfo = activity.stores.get(position - 1);

		Intent intent = new Intent(activity, SellerDetailActivity.class);
		Bundle bundle = new Bundle();
		// The id is converted with Long.valueOf and stored as a long under merchantId, so the
		// receiving screen must read it as a long.
		bundle.putLong("merchantId", Long.valueOf(merchantInfo.getMerchantId()));
		bundle.putString("merchantName", merchantInfo.getMerchantName());
		bundle.putString("imageName", merchantInfo.getImageName());
		bundle.putString("celebrityChenFlag",
				merchantInfo.getCelebrityChenFlag());
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

}
