/*
 * Lists correction categories for a merchant so the user can pick one. onCreate reads merchantId
 * and userId from the intent, defaulting each to -1 when absent. It then attaches the item and
 * cancel listeners and posts a CORRECTION_TYPE parameter query whose reply goes to
 * ErrorCategoryCallback together with this activity.
 */
package com.gartania.android.queueup.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

/**
 * load correction type list and choose one
 *
 */
public class ErrorCategoryActivity extends BaseActivity {

	/**
	 * These fields have package access, so classes in this package that receive this activity can
	 * reach the list, names, configs and ids.
	 */
	ListView categoryList;
	private Button cancelButton;
	List<String> categoryNames = new ArrayList<String>();
	List<ParaConfig> paraConfigs = new ArrayList<ParaConfig>();
	long merchantId;
	long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_category);
		categoryList = (ListView)findViewById(R.id.error_category_lv);
		cancelButton = (Button)findViewById(R.id.error_category_cancel);
		merchantId = getIntent().getLongExtra("merchantId", -1);
		userId = getIntent().getLongExtra("userId", -1);
		setListeners();
		loadCategories();
	}

	/**
	 * set listeners
	 */
	private void setListeners() {
		categoryList.setOnItemClickListener(new ErrorCategoryItemClickListener(this));
		cancelButton.setOnClickListener(new ErrorCategoryBackClickListener(this));
	}
	
	/**
	 * load category list
	 */
	private void loadCategories() {
		// The loading dialog opens before the request, and nothing in this class closes it.
		LoadingDialog.showDialog(this, true);
		//create request parameters
		RequestParams params = QueueApplication.requestApi.queryParamsByType("CORRECTION_TYPE");
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,params, new ErrorCategoryCallback(this));
	}
	
}
