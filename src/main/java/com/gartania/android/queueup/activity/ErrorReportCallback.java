/*
 * Handles the reply to an error report submission: the loading dialog is always dismissed, then a
 * time-out toast on failure, or a thanks or failure toast depending on returnMsg.
 */
package com.gartania.android.queueup.activity;

import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ErrorReportCallback extends RequestCallBack<String> {

	final ErrorReportActivity activity;

	ErrorReportCallback(ErrorReportActivity errorreportactivity) {
		super();
		activity = errorreportactivity;
	}

	@Override
	public void onFailure(HttpException httpexception, String s) {
		LoadingDialog.dismissDialog();
		AppUtils.showShortToast(activity, activity.getString(R.string.time_out));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseinfo) {
		LoadingDialog.dismissDialog();
		// Boolean.valueOf is true only for the text true in any case, so TRUE passes while 1,
		// other text or null count as failure.
		boolean flag = Boolean.valueOf(AppUtils.jsonStringField(responseinfo.result, "returnMsg"));
		if (flag) {
			AppUtils.showShortToast(activity, "感谢您的建议与支持!");
			// The screen closes only on success, so a rejected report stays open for another try.
			activity.finish();
		} else {
			AppUtils.showShortToast(activity, "提交失败!");
		}
	}
}
