/*
 * Base activity that gives each subclass an HTTP client and a dialog helper, both created in
 * onCreate, so subclasses must call super.onCreate before using either field.
 */
package com.gartania.android.queueup.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gartania.android.queueup.custview.AlertDialogHelper;
import com.lidroid.xutils.HttpUtils;

public class BaseActivity extends FragmentActivity {

	public HttpUtils httpUtils;
	public AlertDialogHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1000 * 60 * 2 = 120000 ms, a two-minute timeout passed to HttpUtils.
		httpUtils = new HttpUtils(1000 * 60 * 2);
		dialogHelper = new AlertDialogHelper(this);
	}

	/**
	 * 标题栏返回按钮
	 */
	public void finish(View view) {
		finish();
	}
}
