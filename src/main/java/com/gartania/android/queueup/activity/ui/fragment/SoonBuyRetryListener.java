/*
 * Retry tap handler for SeckillSoonBuyFragment's error view: hides the view and requests the
 * current page again with a loading dialog.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

/**
 * 添加重新加载点击事件监听器
 */
class SoonBuyRetryListener implements View.OnClickListener {

	private final SeckillSoonBuyFragment fragment;

	SoonBuyRetryListener(SeckillSoonBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.statusView.hide();
		com.gartania.android.queueup.util.LoadingDialog.showDialog(fragment.getActivity(), true);
		fragment.loadPage(fragment.pageIndex, true);
	}
}
