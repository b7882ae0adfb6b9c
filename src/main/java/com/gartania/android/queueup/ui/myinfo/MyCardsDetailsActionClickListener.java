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
		activity.loadingDialog.getDialog();
		// The card instance id is turned into a string for the params; the request is sent with
		// code 200.
		RequestParams params = QueueApplication.requestApi
				.buildVipCardParams("" + activity.cardInfo.getVipCardInstId());
		MyCardsDetailsActivity.sendRequest(activity, params, 200);
	}

}
