/*
 * Handles the confirm button of the unfavourite dialog for one row: it closes the dialog, records
 * which row is affected, and asks the owning activity to send a saveFavorite request built from
 * that merchant's favourite id.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.ui.myinfo.MyStoreActivity;
import com.lidroid.xutils.http.RequestParams;

class CancelConfirmListener implements View.OnClickListener {

	final MyStoreCancelClickListener listener;
	private final int position;

	CancelConfirmListener(MyStoreCancelClickListener mystorecancelclicklistener, int i) {
		super();
		listener = mystorecancelclicklistener;
		position = i;
	}

	@Override
	public void onClick(View view) {
		listener.adapter.dialog.dismiss();
		// Stored on the adapter so getSelectedPosition can later report which merchant this
		// request concerned.
		listener.adapter.selectedPosition = position;
		RequestParams params = QueueApplication.requestApi.saveFavorite(
				listener.adapter.merchants.get(position).getFavoriteId());
		MyStoreActivity activity = listener.adapter.activity;
		// Request code 2 is passed to the activity unchanged.
		activity.sendRequest(params, 2);
	}
}
