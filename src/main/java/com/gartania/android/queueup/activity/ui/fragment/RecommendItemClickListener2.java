package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.bean.AdSimpleInfo;

/**
 * Opens the seller detail screen for a tapped gallery advert, putting the advert's id as
 * merchantId and its name as shopName in a bundle.
 */
class RecommendItemClickListener2 implements AdapterView.OnItemClickListener {
	final RecommendFragment2 fragment;

	RecommendItemClickListener2(RecommendFragment2 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(fragment.getActivity(), SellerDetailActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes ads directly, which works because the gallery adapter was built on
		// this same list.
		bundle.putLong("merchantId", fragment.ads.get(position).getId());
		bundle.putString("shopName", fragment.ads.get(position).getName());
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
}
