/*
 * Closes DishFragment's search overlay when the shade view is tapped, by calling resetSearch.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class SearchCloseListener implements View.OnClickListener {

	final DishFragment dishFragment;

	SearchCloseListener(DishFragment dishFragment) {
		this.dishFragment = dishFragment;
	}

	@Override
	public void onClick(View v) {
		dishFragment.resetSearch();
	}

}
