/*
 * Turns a tap on an advert row into navigation that depends on the advert's link. A link starting
 * with "http" opens through ACTION_VIEW. A link starting with "com" names an activity class in
 * this app, optionally followed by JSON extras. Any error ends in a short toast rather than a
 * crash.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gartania.android.queueup.bean.AdvertBean;
import com.gartania.android.queueup.util.AppUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class AdvertItemClickListener implements OnItemClickListener {
	final AdvertFragment fragment;

	AdvertItemClickListener(AdvertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the fragment's adverts list, which is the list handed to the adapter.
		AdvertBean bean = fragment.adverts.get(position);
		if (bean != null) {
			String advertLink = bean.getAdvertLink();
			try {
				if (advertLink != null) {
					Intent intent = new Intent();
					String advertUrl = bean.getAdvertLink();
					if (advertUrl.startsWith("http")) { // 超链接
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(advertUrl);
						intent.setData(content_url);
					} else if (advertUrl.startsWith("com")) { // 自定义,启动组件跳转
						String className = "";
						String param = "";
						// The class name ends at the first comma and the rest is read as JSON. For
						// example, "com.example.DetailActivity,{"vip":"true","id":"42"}" gives
						// class com.example.DetailActivity, vip=true as a boolean, and id=42 as a
						// long if AppUtils.isNumeric accepts "42".
						if (advertUrl.indexOf(",") > 0) {
							className = advertUrl.substring(0,
									advertUrl.indexOf(","));
							param = advertUrl
									.substring(advertUrl.indexOf(",") + 1);
						} else {
							className = advertUrl.substring(0);
						}
						if (className.equals("")) {
							return;
						}
						// The component is looked up inside this app's own package.
						ComponentName comp = new ComponentName(
								fragment.context.getPackageName(), className);
						if (!"".equals(param)) {
							try {
								JSONObject jsonParam = new JSONObject(param);
								@SuppressWarnings("unchecked")
								Iterator<String> it = jsonParam.keys();
								while (it.hasNext()) {
									String key = it.next().toString();
									// getString turns non-string JSON values into text, so numbers
									// and booleans are typed again by the checks below.
									String value = jsonParam.getString(key);
									if ("true".equals(value)
											|| "false".equals(value)) {
										intent.putExtra(key,
												Boolean.parseBoolean(value));
									} else if (AppUtils.isNumeric(value)) {
										intent.putExtra(key,
												Long.parseLong(value));
									} else {
										intent.putExtra(key, value);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AppUtils.showShortToast(fragment.context,
										"参数错误,请检查是否配置正确!");
								return;
							}
						}
						intent.setComponent(comp);
					}
					// A link with neither prefix reaches this call with a bare intent. Any
					// exception from parsing or from starting the activity ends in the failure
					// toast.
					fragment.context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showShortToast(fragment.context, "跳转失败,请检查是否配置正确!");
			}
		}
	}
}
