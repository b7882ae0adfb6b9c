/*
 * Handles the reply to the error-category request. The loading dialog is dismissed first in both
 * outcomes. On success the returnMsg payload becomes ParaConfig entries whose descriptions fill
 * the activity's list view; on network failure the time-out toast is shown instead.
 */
package com.gartania.android.queueup.activity;

import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

class ErrorCategoryCallback extends RequestCallBack<String> {

	final ErrorCategoryActivity activity;

	ErrorCategoryCallback(ErrorCategoryActivity errorcategoryactivity) {
		super();
		activity = errorcategoryactivity;
	}

	@Override
	public void onFailure(HttpException httpexception, String s) {
		LoadingDialog.dismissDialog();
		AppUtils.showShortToast(activity, activity.getString(R.string.time_out));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseinfo) {
		LoadingDialog.dismissDialog();
		// returnMsg holds the JSON array of categories, taken out of the response by
		// AppUtils.jsonStringField.
		String s = AppUtils.jsonStringField(responseinfo.result, "returnMsg");
		Type type = (new ErrorCategoryTypeToken(this)).getType();
		// Gson returns null for a null or empty payload, which the next check skips.
		List list = (List)(new Gson()).fromJson(s, type);
		if (list != null) {
			activity.paraConfigs.addAll(list);
		}
		if (activity.paraConfigs == null || activity.paraConfigs.isEmpty()) {
			AppUtils.showShortToast(activity, activity.getString(R.string.error_result_isnull));
		} else {
			// Each entry's paramDesc is appended in list order, so position i in categoryNames
			// matches index i in paraConfigs; the item click listener relies on that pairing.
			for (Iterator iterator = activity.paraConfigs.iterator(); iterator.hasNext(); activity.categoryNames.add(((ParaConfig)iterator.next()).getParamDesc())) { }
			ArrayAdapter arrayadapter = new ArrayAdapter(activity, R.layout.error_category_item, R.id.error_category_item_name, activity.categoryNames);
			activity.categoryList.setAdapter(arrayadapter);
		}
	}
}
