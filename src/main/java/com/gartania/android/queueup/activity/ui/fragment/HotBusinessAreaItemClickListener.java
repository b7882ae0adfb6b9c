/*
 * Opens MerchantSearchListActivity for a tapped business area, passing the area's parameter value
 * as "district_id" and its description as "name".
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gartania.android.queueup.activity.MerchantSearchListActivity;
import com.gartania.android.queueup.bean.ParaConfig;

class HotBusinessAreaItemClickListener implements OnItemClickListener {
	final HotBusinessAreaFragment fragment;

	HotBusinessAreaItemClickListener(HotBusinessAreaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.areas != null) {
			// The cast assumes every element of areas is a ParaConfig, and position must match the
			// order of the rows shown.
			ParaConfig config = (ParaConfig) fragment.areas.get(position);
			Intent intent = new Intent(fragment.getActivity(),
					MerchantSearchListActivity.class);
			intent.putExtra("district_id", config.getParamValue());
			intent.putExtra("name", config.getParamDesc());
			fragment.getActivity().startActivity(intent);
		}
	}
}
