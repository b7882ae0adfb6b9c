/*
 * Application subclass that records itself in a static field when constructed. In onCreate it
 * initializes the Baidu map SDK, creates a LocationClient and installs a RequestFactory as the
 * shared RequestApi. It also creates one LocalDbHelper on first request and holds a boolean flag
 * that other code sets and reads.
 */
package com.gartania.android.queueup.application;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.gartania.android.queueup.api.RequestApi;
import com.gartania.android.queueup.api.RequestFactory;
import com.gartania.android.queueup.util.LocalDbHelper;

public class QueueApplication extends FrontiaApplication {
	public static QueueApplication instance;
	public LocationClient locationClient = null;
	public static final String apiKey = "YOUR_BAIDU_API_KEY";
	public static RequestApi requestApi;
	private LocalDbHelper helper;
	private boolean flag = false;

	public QueueApplication() {
		// Assigned in the constructor, before onCreate runs, so getInstance already returns this
		// object while onCreate is still running.
		instance = this;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		locationClient = new LocationClient(this);
		requestApi = new RequestFactory();
	}

	public static QueueApplication getInstance() {
		return instance;
	}

	public LocalDbHelper getHelper() {
		// Created on the first call and reused afterwards; it gets this application as context and
		// null as its second argument.
		if (helper == null)
			helper = new LocalDbHelper(QueueApplication.this, null);
		return helper;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean b) {
		flag = b;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
