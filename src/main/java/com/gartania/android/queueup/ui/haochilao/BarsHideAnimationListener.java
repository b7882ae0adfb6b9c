/*
 * Hides the gallery when the slide-out animation ends, but only if barsVisible is still false, so
 * bars shown again mid-animation stay visible.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;
import android.view.animation.Animation;

/**
 * 底部画廊滑出动画结束后隐藏画廊
 */
class BarsHideAnimationListener implements Animation.AnimationListener {
	final ChiActivity activity;

	BarsHideAnimationListener(ChiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!activity.barsVisible) {
			activity.gallery.setVisibility(View.GONE);
		}
	}
}
