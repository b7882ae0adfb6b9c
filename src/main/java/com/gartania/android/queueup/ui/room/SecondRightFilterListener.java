/*
 * Applies a city choice from the second right panel: relabels the popularity tab, stores cityId,
 * goes back to page 0 with isRefreshing set, and requests 20 merchants. Unlike the type filter, it
 * sends the request without checking network availability.
 */
package com.gartania.android.queueup.ui.room;

import com.gartania.android.queueup.custview.ViewRight;

/**
 *修改查询城市,刷新商家列表
 */
class SecondRightFilterListener implements ViewRight.RightSelectCallback
      {
         final MerchantRoomListActivity activity;

         SecondRightFilterListener(MerchantRoomListActivity activity) {
    		this.activity = activity;
    	}

		@Override
		public void onRightSelected(String cityId, String cityName) {
			activity.updateTabSelection(activity.popularityView, null, cityName, cityId, "");
			// 点击城市
			activity.cityId = cityId;
			// 重置分页起始页为第一页
			activity.pageNumber = 0;
			// 重置是否需要刷新为true
			activity.isRefreshing = true;
			// 提交查询请求
			activity.requestMerchants(activity.pageNumber, 20, true);
		}
    };
