/*
 * Confirm handler that closes the dialog, then builds a cancel request for the VIP card on screen
 * and sends it through the activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

class MyCardsDetailsActionClickListener implements View.OnClickListener {

	MyCardsDetailsActivity activity;

	MyCardsDetailsActionClickListener(MyCardsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialogHelper.dismiss();
		// The card instance id is turned into text by string concatenation before the cancel
		// parameters are built; 200 is passed to sendRequest along with them.
		RequestParams params = QueueApplication.requestApi
				.cancelVipCard("" + activity.cardInfo.getVipCardInstId());
		activity.sendRequest(params, 200);
	}

}
