/*
 * Lets the user pick a city, either from a server-supplied list or through a location button, and
 * passes the choice on. onCreate loads the city list and starts positioning at once, and a good
 * list reply refills cityList and sets a fresh CityAdapter. A tap ends in finishWithCity. On a
 * first-run launch it stores the city and opens MainActivity; otherwise it returns the name and
 * code to the caller as a result. Both HTTP calls share one callback class, told apart by request
 * code, and a retry popup appears only when the list request fails.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.CityAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.CityInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class FirstChooseCityActivity extends BaseActivity {
	/**
	 * Request code for the per-city config query sent from finishWithCity; its reply is only
	 * stored, never shown.
	 */
	private static final int CITY_REQUEST_CODE = 101;
	/**
	 * Final with a constant initializer, so it is a constant expression that the callback's switch
	 * can use as a case label.
	 */
	private final int cityListRequestCode = 100;

	/**
	 * Filled only by a successful list reply and cleared first, so a retry never duplicates
	 * entries; finishWithCity also searches it for the chosen city's Baidu code.
	 */
	List<CityInfo> cityList = new ArrayList<CityInfo>();

	private ListView cityListView;

	private CityAdapter cityAdapter;

	LocationClient locationClient;

	private boolean isFirst = true;

	EmptyDataView cityPopup;

	private TextView titleView;
	TextView locationView;
	ProgressBar locationProgress;

	// 定位得到的城市编码
	String lastLocation = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_choose_city);
		Intent intent = getIntent();
		// A missing extra counts as first run, which sends the user on to MainActivity instead of
		// returning a result.
		isFirst = intent.getBooleanExtra("isFirst", true);
		cityPopup = new EmptyDataView(this);
		titleView = (TextView) findViewById(R.id.header_title_show);
		locationView = (TextView) findViewById(R.id.first_choose_city_location);
		locationProgress = (ProgressBar) findViewById(R.id.first_choose_city_location_bar);
		cityListView = (ListView) findViewById(R.id.first_choose_city_lv);
		titleView.setText("城市选择");
		initViews();
		// Neither call waits for the other: the list request shows the loading dialog while
		// positioning runs beside it.
		requestCityList();
		startLocation();
	}

	private void initViews() {
		// 定位
		locationView.setOnClickListener(new FirstChooseCitySearchClickListener(this));
		// 城市列表
		cityListView.setOnItemClickListener(new FirstChooseCityItemClickListener(this));
	}

	/**
	 * 
	 * @param cityName
	 *            选择的城市名
	 * @param cityCode
	 *            选择的城市编码
	 */
	void finishWithCity(String cityName, String cityCode) {
		Intent i = new Intent();
		if (isFirst) {
			i.setClass(this, MainActivity.class);
			// The config query is sent just before finish(); its callback only writes the reply
			// through AppUtils.setAreaConfig and touches no views.
			RequestParams params = QueueApplication.requestApi.queryCityConfig(cityCode, "");
			sendRequest(params, CITY_REQUEST_CODE);
			AppUtils.setLastCityInfo(cityName);
			AppUtils.setLastCityCode(cityCode);
			// The chosen city's Baidu code, as HomeActivity.selectCity saves it.
			String baiduCode = "";
			// If nothing matches, for example when the list never loaded, an empty code is saved;
			// with duplicate codes the last match wins.
			for (CityInfo city : cityList) {
				if (city.getInsideCode().equals(cityCode)) {
					baiduCode = city.getBaiduCode();
				}
			}
			AppUtils.setLastBaiduCityCode(baiduCode);
			startActivity(i);
		} else {
			// When a caller opened this screen, name and code go back through RESULT_OK and
			// nothing is saved here.
			i.putExtra("cityName", cityName);
			i.putExtra("cityCode", cityCode);
			setResult(RESULT_OK, i);
		}

		this.finish();
	}

	/**
	 * 发送http请求
	 */
	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(this.getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		CityListCallback callback = new CityListCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
				callback);
	}

	/**
	 * 展示弹出窗口提示信息
	 * 
	 * @param errMsg
	 *            错误信息
	 */
	private void showMessage(String errMsg, int requestType) {
		cityPopup.show(errMsg, requestType);
		cityPopup.setRetryListener(new FirstChooseCityRefreshClickListener(this));
	}

	/**
	 * 获取省市信息
	 */
	final void requestCityList() {
		// Sends queryCityConfig with both arguments empty, whereas finishWithCity passes the
		// chosen code.
		final RequestParams params = QueueApplication.requestApi.queryCityConfig("", "");
		sendRequest(params, cityListRequestCode);
	}

	public void startLocation() {
		// initLocation runs only while the field is null, so the shared client gets one listener
		// per activity instance.
		if (locationClient == null) {
			initLocation();
		}
		locationProgress.setVisibility(View.VISIBLE);
		locationClient.start();
	}

	private void initLocation() {
		// Borrows the application's single LocationClient, so the options set here apply to every
		// user of that client.
		this.locationClient = ((QueueApplication) this.getApplication()).locationClient;
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setIsNeedAddress(true);
		locationOption.setScanSpan(7200000);
		locationClient.setLocOption(locationOption);
		locationClient.registerLocationListener(new FirstChooseCityLocationListener(this));
	}

	class CityListCallback extends RequestCallBack<String> {
		private int requestType;

		public CityListCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String info) {
			AppUtils.trace(this.getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			// Only the list request reports failure; a failed per-city config query is dropped
			// silently.
			if (this.requestType == cityListRequestCode) {
				showMessage("城市数据获取失败,请点击刷新!", 0);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			AppUtils.trace(this.getClass(), "onSuccess" + responseInfo.result);

			switch (this.requestType) {
			case cityListRequestCode:
				// A reply without a return message gets the same retry popup as a network failure.
				if (AppUtils.hasReturnMessage(responseInfo.result)) {
					String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
					// Caches the raw returnMsg JSON before parsing it into the list.
					AppUtils.setCityConfig(returnMsg);

					Type listType = new FirstChooseCityTypeToken(this).getType();
					Gson gson = new Gson();
					List<CityInfo> cityInfoList = gson.fromJson(returnMsg, listType);
					if (cityList != null) {
						cityList.clear();
						cityList.addAll(cityInfoList);
						cityAdapter = new CityAdapter(FirstChooseCityActivity.this, cityList);
						cityListView.setAdapter(cityAdapter);
					}
				} else {
					showMessage("城市数据获取失败,请点击刷新!", 0);
				}
				break;
			case CITY_REQUEST_CODE:
				AppUtils.setAreaConfig(responseInfo.result);
				break;
			}
		}
	}
}
