/*
 * Opens the grid menu by making its layout visible and sliding it in from the bottom; menuHideable
 * is left unchanged.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gartania.android.queueup.activity.R;

	class ShowMenuClickListener implements View.OnClickListener{
		final ChiActivity activity;

		ShowMenuClickListener(ChiActivity c){
			activity = c;
		}
		@Override
		public void onClick(View v) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.push_in_bottom);
			// Made visible before the animation is attached so the slide-in can be seen.
			activity.menuLayout.setVisibility(View.VISIBLE);
			activity.menuLayout.setAnimation(animation);
		}
	}
