/*
 * At the end of the slide-out animation, the menu layout is set to GONE and menuHideable is set to
 * true.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;
import android.view.animation.Animation;

/**
 * 菜单滑出动画结束后隐藏菜单
 */
class MenuHideAnimationListener implements Animation.AnimationListener {
	final ChiActivity activity;

	MenuHideAnimationListener(ChiActivity activity) {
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
		activity.menuLayout.setVisibility(View.GONE);
		activity.menuHideable = true;
	}
}
