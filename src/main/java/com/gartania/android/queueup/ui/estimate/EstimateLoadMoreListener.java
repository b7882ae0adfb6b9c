/*
 * Load-more handler for a MultiColumnListView: while the activity's noMoreData flag is false it
 * asks the activity to load its pageIndex page, otherwise it shows a long toast saying everything
 * is loaded.
 */
package com.gartania.android.queueup.ui.estimate;

import com.gartania.android.queueup.util.AppUtils;
import com.gartania.waterfall.lib.MultiColumnListView;

class EstimateLoadMoreListener implements MultiColumnListView.OnLoadMoreListener{

	final EstimateRecommendedActivity activity ;

	EstimateLoadMoreListener(EstimateRecommendedActivity activity){
		this.activity  = activity ;
	}
	@Override
	public void onLoadMore() {
		if (!activity.noMoreData) {
			activity.loadPage(activity.pageIndex);
		} else {
			AppUtils.showLongToast(activity, "已经加载全部内容了!");
		}
	}
	

}
