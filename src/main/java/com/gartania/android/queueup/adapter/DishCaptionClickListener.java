/*
 * Shows the adapter's shared discount caption popup below the tapped discount flag, shifted up
 * 50dp, once getView has created it.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.util.AppUtils;

class DishCaptionClickListener implements View.OnClickListener {
	final  DishAdapter adapter;
	
	DishCaptionClickListener(DishAdapter dishAdapter) {
		adapter = dishAdapter;
	}

	@Override
	public void onClick(View view) {
		if (adapter.captionPopup != null) {
			adapter.captionPopup.showAsDropDown(view, 0,
					-AppUtils.dpToPx(adapter.context, 50.0F));
		}
	}
}
