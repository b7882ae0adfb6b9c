/*
 * Checks input on ForgotPasswordActivity and asks the server for a verification code. With no
 * network, or with an empty phone field, it only shows a toast. When flag is 2, the typed number
 * must pass isPhoneNumber; in any other case, the logged-in user's mobile number replaces the
 * typed text if a user exists. It then disables the button and posts request type 4 to AXIS_URL.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.http.RequestParams;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 获取验证码事件监听器
 */
class SendVerificationCodeListener implements View.OnClickListener {

	final ForgotPasswordActivity activity;

	SendVerificationCodeListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (!NetworkUtils.isNetworkAvailable(activity)) {
			AppUtils.showShortToast(activity,
					activity.getString(R.string.time_out));
			return;
		} else {
			String userId = activity.phoneInput.getText().toString();
			// The empty check applies to every flag value, even when the typed text is later
			// replaced.
			if ("".equals(userId)) {
				AppUtils.showShortToast(activity,
						activity.getString(R.string.please_input_phonenum));
				return;
			} else {
				if (activity.flag == 2) { // 根据是获取验证码还是修改支付密码判断手机号码是否正确
					if (!AppUtils.isPhoneNumber(userId)) {
						AppUtils.showShortToast(activity, activity
								.getString(R.string.please_input_phonenum));
						return;
					}
				} else { // 使用当前登录用户的手机号
					// With no logged-in user, the typed text is sent unchanged and without the
					// phone-format check.
					if (AppUtils.getCurrentUserInfo() != null) {
						userId = AppUtils.getCurrentUserInfo().getMobileNbr();
					}
				}
				AppUtils.hideKeyboard(activity);
				// Disabled before sending so repeated taps cannot start a second request; this
				// class never enables it again.
				activity.getVerificationButton.setEnabled(false); // 获取验证码按钮不可用
				activity.getVerificationButton.setTextColor(activity
						.getResources().getColor(
								R.color.register_get_verification_textcolor));
				RequestParams params = QueueApplication.requestApi.requestVerificationCode(userId,
						"C", activity.userType);
				activity.sendRequest(AppConstants.AXIS_URL, params,
						4);
			}
		}
	}
}
