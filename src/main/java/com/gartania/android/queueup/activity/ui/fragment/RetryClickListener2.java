package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

/**
 * Retry button handler for the order list: it hides the error view, shows the loading dialog and
 * reloads.
 */
class RetryClickListener2 implements android.view.View.OnClickListener {
	final MyOrderListFragment fragment;

	RetryClickListener2(MyOrderListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadingView.hide();
		LoadingDialog.showDialog(fragment.getActivity(), true);
		// Reuses the current page, which only advances on a successful load, so the page that
		// failed is asked for again.
		fragment.loadOrders(fragment.userId, fragment.page);
	}
}
