/*
 * Handles taps on the settings list: row 0 starts a version check, row 1 opens the application
 * introduction, and other rows do nothing.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

class SettingItemClickListener implements AdapterView.OnItemClickListener {

	final SettingActivity activity;

	SettingItemClickListener(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		if (i == 0) {
			// The request is built only when com.lurencun.android.system.k.a(activity) returns
			// true; otherwise the time-out toast is shown.
			if (com.lurencun.android.system.k.a(activity)) {
				try {
					LoadingDialog.showDialog(activity, true);
					JSONObject jsonobject = new JSONObject();
					// The body carries the installed version name under applicationVersionCode,
					// with fixed application and device types; queryConfigParam turns the JSON
					// text into request parameters.
					jsonobject.put("applicationVersionCode", AppUtils
							.getAppVersionName());
					jsonobject.put("applicationType", "CUST");
					jsonobject.put("deviceType", "ANDROID");
					RequestParams requestparams = QueueApplication.requestApi
							.queryConfigParam(jsonobject.toString());
					activity.sendVersionRequest(requestparams, 1);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				AppUtils.showShortToast(activity,
						activity.getString(R.string.time_out));
			}
		} else if (i == 1) {
			Intent intent = new Intent(activity,
					ApplicationIntroductionActivity.class);
			activity.startActivity(intent);
		}
	}
}
