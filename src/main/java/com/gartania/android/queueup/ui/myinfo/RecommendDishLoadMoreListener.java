/*
 * Load-more hook for the dish waterfall list: once MyRecommendDishActivity sets reachedEnd it only
 * shows a toast; otherwise it asks the activity to load the page at pageIndex.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.gartania.waterfall.lib.MultiColumnListView;
import com.gartania.android.queueup.util.AppUtils;

/**
 * 推荐的菜列表加载更多监听
 */
class RecommendDishLoadMoreListener implements MultiColumnListView.OnLoadMoreListener {

	final MyRecommendDishActivity activity;

	RecommendDishLoadMoreListener(MyRecommendDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() { // 加载更多
		if (activity.reachedEnd) { // 没有更多
			AppUtils.showLongToast(activity, "已经加载全部内容了!");
		} else { // 加载分页数据
			activity.loadDishes(activity.pageIndex); // 加载下一页
		}
	}
}
