/*
 * Retry tap handler for a SeckillListFragment: hides its loading view, shows the loading dialog
 * and requests the fragment's current page again.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

/**
 * 添加重新加载点击事件监听器
 */
class FragmentRetryListener implements View.OnClickListener {

	private final SeckillListFragment fragment;

	FragmentRetryListener(SeckillListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadingView.hide();
		com.gartania.android.queueup.util.LoadingDialog.showDialog(fragment.getActivity(), true);
		fragment.loadSeckills(fragment.page);
	}

}
