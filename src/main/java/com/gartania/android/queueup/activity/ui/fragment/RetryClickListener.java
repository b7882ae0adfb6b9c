/*
 * Retry action for DishFragment's empty view: hides the message, then reruns loadDishes, which
 * opens the loading dialog again.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final DishFragment dishFragment;

	RetryClickListener(DishFragment dishFragment) {
		this.dishFragment = dishFragment;
	}

	@Override
	public void onClick(View view) {
		dishFragment.messageView.hide();
		dishFragment.loadDishes();
	}
}
