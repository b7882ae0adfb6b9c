/*
 * Applies a choice from the middle filter panel to the area tab. It relabels the tab with both
 * time strings and the type values. When online, it stores typeId as categoryId and typeName as
 * orderId, then reloads page 0 of merchants with isRefreshing set. When offline, only a timeout
 * toast is shown.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Context;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

/**
 *修改查询条件,刷新商家列表
 */
class TimeFilterListener implements ViewMiddle.FilterSelectCallback
      {
         final MerchantRoomListActivity activity;

         TimeFilterListener(MerchantRoomListActivity activity) {
    		this.activity = activity;
    	}

		@Override
		public void onFilterSelected(String time1, String time2, String typeName, String typeId) {
			activity.updateTabSelection(activity.areaView, time1, time2, typeName, typeId);
			// 判断网络连通性,未联网时提示
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				AppUtils.showShortToast((Context) activity,
						activity.getString(R.string.time_out));
			} else {
				// 选中默认项时清空筛选条件
				if ("10".equals(typeId) && "1000".equals(typeName)) {
					 activity.categoryId = "";
					 activity.orderId = "";
				} else {
					activity.categoryId = typeId;
					activity.orderId = typeName;					
				}
				// 重置分页起始页为第一页
				activity.pageNumber = 0;
				// 重置是否需要刷新为true
				activity.isRefreshing = true;
				// 提交查询请求
				activity.requestMerchants(activity.pageNumber, 20, true);
			}
		}
         };
