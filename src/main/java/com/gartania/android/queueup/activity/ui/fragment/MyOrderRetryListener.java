/*
 * Retry handler for the order list's status view. It hides the status view, shows the loading
 * dialog, and reloads the page at the fragment's current pageIndex for its stored userId.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

class MyOrderRetryListener implements View.OnClickListener {
	final MyOrderFragment fragment;

	MyOrderRetryListener(MyOrderFragment paramMyOrderFragment) {
		this.fragment = paramMyOrderFragment;
	}

	@Override
	public void onClick(View paramView) {
		this.fragment.statusView.hide();
		// The dialog is shown here because the fragment's sendRequest does not show one, and the
		// callback dismisses it.
		LoadingDialog.showDialog(this.fragment.getActivity(), true);
		MyOrderFragment.retryLoad(this.fragment, this.fragment.userId,
				this.fragment.pageIndex);
	}
}
