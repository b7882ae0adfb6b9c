/*
 * Applies a merchant-type choice from the right filter panel. The tab label is updated first. If
 * the network is reachable, typeId is stored, paging goes back to page 0 with isRefreshing set,
 * and 20 merchants are requested.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Context;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

/**
 *修改查询条件,刷新商家列表
 */
class RightFilterListener implements ViewRight.RightSelectCallback
      {
          final MerchantRoomListActivity activity;

          RightFilterListener(MerchantRoomListActivity activity) {
    		this.activity = activity;
    	}

		@Override
		public void onRightSelected(String typeId, String typeName) {
			// The tab is relabelled even when offline; only a timeout toast is shown then, and
			// typeId keeps its old value.
			activity.updateTabSelection(activity.hotelTypeView, null, typeName, typeId, "");
			// 判断网络连通性,未联网时提示
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				AppUtils.showShortToast((Context) activity,
						activity.getString(R.string.time_out));
			} else {
				// 点击商家类型
				activity.typeId = typeId;
				// 重置分页起始页为第一页
				activity.pageNumber = 0;
				// 重置是否需要刷新为true
				activity.isRefreshing = true;
				// 提交查询请求
				activity.requestMerchants(activity.pageNumber, 20, true);
			}
		}
           };
