/*
 * Snaps the horizontal seckill strip to whole items when a finger lifts, or opens the seckill list
 * when the strip is dragged past the start of the last item. The scroll state lives on
 * HomeActivity and is read by the posted runnables.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.gartania.android.queueup.ui.seckill.SeckillListActivity;

class HomeScrollTouchListener implements View.OnTouchListener {

	final HomeActivity homeActivity;

	HomeScrollTouchListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The threshold is the left edge of the last item: with four items of width 300 it is
			// 900.
			if (homeActivity.bottomScrollView.getScrollX() > homeActivity.itemWidth * (homeActivity.seckillArray.length() - 1)) {
				Intent intent = new Intent(homeActivity, SeckillListActivity.class);
				intent.putExtra("fragmentItem", homeActivity.hasActiveSeckill ? 0 : 1);
				intent.putExtra("cityCode", homeActivity.cityCode);
				homeActivity.startActivity(intent);
			} else {
				homeActivity.previousScroll = homeActivity.currentScroll;
				homeActivity.currentScroll = homeActivity.bottomScrollView.computeHorizontalScrollOffset();

				// This is the number of pixels into the current item, e.g. 750 % 300 = 150; the
				// runnables use it to reach an item edge.
				homeActivity.offset = homeActivity.currentScroll % homeActivity.itemWidth;
				// 向后滑动
				if (homeActivity.currentScroll - homeActivity.previousScroll > 0) {
					homeActivity.bottomScrollView.post(new ScrollNextRunnable(this));
				} else if (homeActivity.currentScroll - homeActivity.previousScroll < 0) {
					homeActivity.bottomScrollView.post(new ScrollPrevRunnable(this));
				}

			}

		}
		// Returning false lets the scroll view still handle the touch itself.
		return false;
	}
}
