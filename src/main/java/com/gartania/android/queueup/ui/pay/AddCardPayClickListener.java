/*
 * Checks the card password field and, when it holds text, sends a store-card verification request
 * through the owning activity as request type 1.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.view.View.OnClickListener;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;

class AddCardPayClickListener implements OnClickListener {
	final AddHaoChiLaoCardActivity activity;

	AddCardPayClickListener(AddHaoChiLaoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimming happens before the comparison, so an entry of only spaces counts as empty and
		// gets the toast; the same trimmed text is what is sent.
		if("".equals(activity.cardEdit.getText().toString().trim())){
			AppUtils.showShortToast(activity, "请输入" + activity.cardMoneyLabel + "密码");
		} else {
			RequestParams params = QueueApplication.requestApi.verifyStoreCard(AppUtils.getAccountId(), 
					activity.cardEdit.getText().toString().trim(), "STORECARD");
			activity.sendRequest(params, 1);
		}
	}
}
