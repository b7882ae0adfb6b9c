/*
 * Makes the gallery visible when the slide-in animation ends, but only if barsVisible is still
 * true at that point.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;
import android.view.animation.Animation;

/**
 * 底部画廊滑入动画结束后保持画廊显示
 */
class BarsShowAnimationListener implements Animation.AnimationListener {
	final ChiActivity activity;

	BarsShowAnimationListener(ChiActivity activity) {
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
		if (activity.barsVisible) {
			activity.gallery.setVisibility(View.VISIBLE);
		}
	}
}
