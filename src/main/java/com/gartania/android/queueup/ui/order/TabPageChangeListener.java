/*
 * Keeps the tab selection in step with the ViewPager. Selecting page 0 calls selectSeatTab and
 * selecting page 1 calls selectDishTab.
 */
package com.gartania.android.queueup.ui.order;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderMainActivity orderMainActivity;
    
    TabPageChangeListener(OrderMainActivity activity) {
        orderMainActivity = activity;
    }

    @Override
    public void onPageSelected(int currentPageIndex) {
    	// Only indexes 0 and 1 are mapped; any other page index is ignored. The scroll callbacks
    	// below do nothing.
    	if (currentPageIndex == 0) {
    		orderMainActivity.selectSeatTab();
        } else if (currentPageIndex == 1) {
        	orderMainActivity.selectDishTab();
        }
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
