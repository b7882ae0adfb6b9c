/*
 * Click handler for the seat fragment: it hides the message view, shows loading and sends one of
 * two requests, chosen by seatType.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

class SeatTypeClickListener implements View.OnClickListener {
	private final int seatType;
	final SeatFragment fragment;

	SeatTypeClickListener(SeatFragment fragment, int seatType) {
		super();
		this.fragment = fragment;
		this.seatType = seatType;
	}

	@Override
	public void onClick(View v) {
		fragment.messageView.hide();
		fragment.showLoading();
		// Type 1 resends the fragment's stored requestParams; type 2 asks for the SEAT_TYPE
		// dictionary; any other value sends nothing but still shows loading.
		if(seatType == 1) {
			fragment.sendRequest(fragment.requestParams, 1);
		} else if(seatType == 2) {
			RequestParams urlParams2 = QueueApplication.requestApi.queryDictionary("SEAT_INFO",
					"SEAT_TYPE", "");// 座位类型
			fragment.sendRequest(urlParams2, 2);
		}
	}
}
