/*
 * Runs after a forward drag: scrolls to the next item edge and derives the selected index from it,
 * e.g. currentScroll 750, offset 150 and width 300 give target 900 and index 3, then refreshes the
 * seckill display.
 */
package com.gartania.android.queueup.activity;

class ScrollNextRunnable implements Runnable {
    final HomeScrollTouchListener scrollTouchListener;

    ScrollNextRunnable(HomeScrollTouchListener homeScrollTouch) {
        scrollTouchListener = homeScrollTouch;
    }

    @Override
    public void run() {
        scrollTouchListener.homeActivity.bottomScrollView.smoothScrollTo(scrollTouchListener.homeActivity.currentScroll + (scrollTouchListener.homeActivity.itemWidth - scrollTouchListener.homeActivity.offset), 0);
        scrollTouchListener.homeActivity.seckillIndex = (scrollTouchListener.homeActivity.currentScroll + (scrollTouchListener.homeActivity.itemWidth - scrollTouchListener.homeActivity.offset)) / scrollTouchListener.homeActivity.itemWidth;
        scrollTouchListener.homeActivity.updateSeckill();
    }

}
