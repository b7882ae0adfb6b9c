/*
 * On any touch of the search box, opens DishFragment's search overlay once by showing the result
 * list and shade; returns false so the box still handles the touch normally.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class DishTouchListener implements View.OnTouchListener {

	final DishFragment dishFragment;

	DishTouchListener(DishFragment dishFragment) {
		this.dishFragment = dishFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (!dishFragment.searchActive) {
			dishFragment.searchActive = true;
			dishFragment.searchResultList.setVisibility(View.VISIBLE);
			dishFragment.shadeView.setVisibility(View.VISIBLE);
		}

		return false;
	}

}
