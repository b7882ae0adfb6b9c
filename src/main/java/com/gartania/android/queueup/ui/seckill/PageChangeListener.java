/*
 * Maps ViewPager page changes to SeckillListActivity's tab highlighting: page 0 for the buying
 * tab, page 1 for the starting-soon tab.
 */
package com.gartania.android.queueup.ui.seckill;

import android.support.v4.view.ViewPager;

/**
 * 监听页面切换事件
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final SeckillListActivity activity;

	PageChangeListener(SeckillListActivity seckillListActivity) {
		activity = seckillListActivity;
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Selecting page 1 also refreshes the soon-buy list every time, before its tab is
		// highlighted; any other position changes nothing.
		if (position == 0) {
			// 正在抢购
			activity.highlightBuyingTab();
		} else if (position == 1) {
			// 即将开始
			activity.soonBuyFragment.refreshList();
			activity.highlightSoonBuyTab();
		}
	}
}
