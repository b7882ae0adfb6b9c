/*
 * Runs after a backward drag: scrolls back to the start of the current item, e.g. currentScroll
 * 750 and offset 150 give 600 and index 2, then refreshes the seckill display.
 */
package com.gartania.android.queueup.activity;

class ScrollPrevRunnable implements Runnable {
    final HomeScrollTouchListener scrollTouchListener;

    ScrollPrevRunnable(HomeScrollTouchListener homeScrollTouch) {
        scrollTouchListener = homeScrollTouch;
    }

    @Override
    public void run() {
        scrollTouchListener.homeActivity.bottomScrollView.smoothScrollTo(scrollTouchListener.homeActivity.currentScroll - scrollTouchListener.homeActivity.offset, 0);
        scrollTouchListener.homeActivity.seckillIndex = (scrollTouchListener.homeActivity.currentScroll - scrollTouchListener.homeActivity.offset) / scrollTouchListener.homeActivity.itemWidth;

        scrollTouchListener.homeActivity.updateSeckill();
    }

}
