/*
 * Opens the seller detail screen for a tapped gallery item, passing that advert's id as merchantId
 * and its name as shopName in the intent extras.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.activity.SellerDetailActivity;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final RecommendTabFragment fragment;
	
	RecommendItemClickListener(RecommendTabFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.getActivity(), SellerDetailActivity.class);
		Bundle bundle = new Bundle();
		// The gallery position is used directly as the index into fragment.recommendList, with no
		// offset subtracted, unlike the order list listeners.
		bundle.putLong("merchantId", fragment.recommendList.get(position).getId());
		bundle.putString("shopName", fragment.recommendList.get(position).getName());
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}

}
