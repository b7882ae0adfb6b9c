/*
 * Handles the ZFB (Alipay) result string posted to it as msg.obj. The parsed fields are stored in
 * the recharge activity's payResult. Only resultStatus 9000 with a valid signature leads on to the
 * activity's queryPayResult; any other status dismisses the loading dialog and toasts the returned
 * memo.
 */
package com.gartania.android.queueup.ui.pay;

import android.os.Handler;
import android.os.Message;

import com.gartania.android.queueup.alipay.AlipayResult;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;

/**
 * 支付宝支付返回结果
 */
class PayResultHandler extends Handler {
	final RechargeableMoneyActivity activity;

	PayResultHandler(RechargeableMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.payResult = AppUtils.parseSemicolonMap(msg.obj.toString());// 支付宝返回此次支付结果及加签
		String memo = (String) activity.payResult.get("memo");
		// A result without a resultStatus key is ignored.
		if(activity.payResult.containsKey("resultStatus")){
			if("9000".equals(activity.payResult.get("resultStatus"))){
			AlipayResult result = new AlipayResult(msg.obj.toString());
			result.parse();
			if (result.isSignValid()) {
				activity.queryPayResult("ZFB");
			} else {
				LoadingDialog.dismissDialog();
				AppUtils.showShortToast(activity, memo);
			}
			}else {
				LoadingDialog.dismissDialog();
				AppUtils.showShortToast(activity, memo);
			}
		}

		super.handleMessage(msg);
	}
}
