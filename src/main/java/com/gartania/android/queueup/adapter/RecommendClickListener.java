/*
 * Toggles a recommended dish on a row tap, keeping three things in step: the row's selected mark,
 * the dish's selected flag and the adapter's selectedRecommends map keyed by dish id.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.DishesRecommendedInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.util.AppUtils;

/**
 * RecommendAdapter的点击事件的监听器
 *
 */
class RecommendClickListener implements View.OnClickListener {
	final RecommendAdapter adapter;

	RecommendClickListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		RecommendAdapter.RecommendViewHolder holder = (RecommendAdapter.RecommendViewHolder) view.getTag();
		int position = (Integer) view.getTag(R.id.position);
		DishInfo dishInfo = adapter.dishes.get(position);
		
		// The mark's visibility, not the DishInfo flag, decides whether this tap deselects or
		// selects.
		if (holder.selectedView.getVisibility() == View.VISIBLE) {
			// 取消选中
			holder.selectedView.setVisibility(View.GONE);
			adapter.dishes.get(position).setSelected(false);
			// 移除此菜品
			adapter.selectedRecommends.remove(dishInfo.getDishesId());
		} else {
			// 选中
			UserInfo userInfo = AppUtils.getCurrentUserInfo();
			// Without a current user nothing changes, so the row stays unselected.
			if (userInfo == null) {
				return;
			}
			// The map holds one entry per dish id, so selecting the same dish again replaces its
			// entry.
			DishesRecommendedInfo recommend = new DishesRecommendedInfo(dishInfo.getDishesId(), userInfo.getUserId(), "");
			// 添加进
			adapter.selectedRecommends.put(dishInfo.getDishesId(), recommend);
			holder.selectedView.setVisibility(View.VISIBLE);
			adapter.dishes.get(position).setSelected(true);
		}

	}
}
