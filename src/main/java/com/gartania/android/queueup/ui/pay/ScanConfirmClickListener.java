/*
 * Checks the recharge password field and, if it holds text, sends a DEPOSIT store-card
 * verification through ScanRechargeActivity; blank or all-space input only gets a toast.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.view.View.OnClickListener;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;

class ScanConfirmClickListener implements OnClickListener {
	final ScanRechargeActivity activity;

	ScanConfirmClickListener(ScanRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if("".equals(this.activity.passwordEdit.getText().toString().trim())){
			AppUtils.showShortToast(this.activity, "请输入" + this.activity.accountName + "密码");
		} else {
			RequestParams params = QueueApplication.requestApi.verifyStoreCard(AppUtils.getAccountId(), 
					this.activity.passwordEdit.getText().toString().trim(), "DEPOSIT");
			// Request type 1 equals RECHARGE_TYPE, the only type whose reply ScanRechargeCallback
			// parses.
			this.activity.sendRequest(params, 1);
		}
	}
}
