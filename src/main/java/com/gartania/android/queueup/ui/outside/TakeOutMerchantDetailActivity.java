/*
 * Shows the details of one takeout merchant, whose id, name, distance and average cost arrive as
 * intent extras. onCreate reads the extras, finds the views and posts a lookup by id; the callback
 * parses the JSON reply into a MerchantInfo, fills the views and reveals the scroll view, or shows
 * an empty view whose retry listener can start again. The parsed merchant is kept in a field so
 * that tapping the address can open its coordinates in a map app, or in a web map page if that
 * fails.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class TakeOutMerchantDetailActivity extends BaseActivity implements
		View.OnClickListener {
	EmptyDataView emptyDataView;
	private TextView headerTitle;
	private ScrollView scrollView;
	private ImageView image;
	private TextView name;
	private TextView avgPrice;
	private TextView distanceView;
	private TextView openTime;
	private TextView waitTime;
	private TextView minAmount;
	private TextView sendCost;
	private TextView serviceRate;
	private TextView address;
	private TextView telephone;
	private TextView desc;
	private TextView type;
	private TextView cuisine;
	private String merchantId;
	private String merchantName;
	private String distance;
	/**
	 * Tag given to each callback so its switch knows which reply it is handling; 1 is the only
	 * value handled.
	 */
	private final int requestType = 1;
	private BitmapUtils bitmapUtils = null;
	/**
	 * Stays null until a reply parses, so address taps before then only show a toast.
	 */
	private MerchantInfo merchantInfo = null;
	/**
	 * Taken from the intent, not from the server reply, and shown as the average price.
	 */
	private String averageCost;// 人均消费price

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_out_detail);
		// Extras are read before initViews because the header title uses merchantName.
		merchantId = getIntent().getStringExtra("merchantId");
		merchantName = getIntent().getStringExtra("merchantName");
		distance = getIntent().getStringExtra("distance");
		averageCost = getIntent().getStringExtra("averageCost");
		initViews();
		// Runs after initViews because the callback writes into the views and the empty view.
		loadData();
	}

	final void loadData() {
		// 网络请求
		sendRequest(AppConstants.AXIS_URL,
				QueueApplication.requestApi.queryMerchantById(merchantId), requestType);
	}

	private void initViews() {
		emptyDataView = new EmptyDataView(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
		headerTitle = (TextView) findViewById(R.id.header_title_show);
		headerTitle
				.setText(merchantName == null ? "外卖详情" : merchantName);
		scrollView = (ScrollView) findViewById(R.id.take_out_detail_sv);
		image = (ImageView) findViewById(R.id.take_out_detail_img);
		name = (TextView) findViewById(R.id.take_out_detail_name);
		avgPrice = (TextView) findViewById(R.id.take_out_detail_avgPrice);
		distanceView = (TextView) findViewById(R.id.take_out_detail_distance);
		waitTime = (TextView) findViewById(R.id.take_out_detail_waitTime);
		minAmount = (TextView) findViewById(R.id.take_out_detail_minAmount);
		sendCost = (TextView) findViewById(R.id.take_out_detail_sendCost);
		address = (TextView) findViewById(R.id.take_out_detail_adress);
		address.setOnClickListener(this);
		telephone = (TextView) findViewById(R.id.take_out_detail_telephone);
		desc = (TextView) findViewById(R.id.take_out_detail_desc);
		type = (TextView) findViewById(R.id.take_out_detail_type);
		cuisine = (TextView) findViewById(R.id.take_out_detail_cuisine);
		openTime = (TextView) findViewById(R.id.take_out_detail_openTime);
		serviceRate = (TextView) findViewById(R.id.take_out_detail_servicerate);
	}

	/**
	 * Overwrites every detail view from the parsed merchant and makes the scroll view visible.
	 */
	private void bindMerchant(MerchantInfo merchantInfo) {
		scrollView.setVisibility(View.VISIBLE);
		// 下载图片路径
		bitmapUtils.display(image, merchantInfo.getImageName());
		name.setText(merchantInfo.getMerchantName());
		// When AppUtils.isNumeric accepts the text it is reparsed as an int, so "035" shows as
		// ￥35; other text is shown as given.
		String avg = (AppUtils.isNumeric(averageCost) ? (Integer.parseInt(averageCost)) + "" : averageCost);
		avgPrice.setText("￥" + avg);
		// A missing distance shows as "0km"; "1.2" shows as "1.2km".
		distanceView.setText(new StringBuilder((distance == null ? "0" : distance)).append("km")
				.toString());
		waitTime.setText(merchantInfo.getWaitTime());
		minAmount.setText(merchantInfo.getMinAmount().toString());
		sendCost.setText(merchantInfo.getSendCost().toString());
		address.setText(merchantInfo.getAddr());
		telephone.setText(merchantInfo.getContactNbr());
		desc.setText(merchantInfo.getMerchantDesc());
		// A null type leaves only the label.
		type.setText("类型："
				+ (merchantInfo.getMerchantType() == null ? "" : merchantInfo
						.getMerchantType()));
		cuisine.setText("菜系：" + merchantInfo.getMerchantDetailType());

		openTime.setText(merchantInfo.getOpenTime());
		serviceRate.setText("服务费率：" + merchantInfo.getServiceRate() + "%");

	}

	// 以下为请求方法
	private void sendRequest(String url, RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		// The dialog stays up until one of the callback methods dismisses it, on success or
		// failure.
		LoadingDialog.showDialog(this, true);
		MerchantDetailCallback callBack = new MerchantDetailCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	class MerchantDetailCallback extends RequestCallBack<String> {
		/**
		 * Set once per request, so each callback instance handles only the request kind it was
		 * built for.
		 */
		private int requestType;

		public MerchantDetailCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "result=" + responseInfo.result);
			// Dismissed before the switch, so an unhandled request type still closes the dialog.
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case 1:
				// Hiding first clears a retry view left by an earlier failed attempt before the
				// details are shown or the view is shown again.
				emptyDataView.hide();
				// An empty or null body means no merchant, so no JSON parsing is tried.
				if (responseInfo.result == null
						|| "".equals(responseInfo.result)) {
				showEmptyWithRetry("没有查询到商家详情!", R.drawable.no_data);
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseInfo.result);
						// A missing or empty returnMsg, a JSON parse error or a binding error
						// shows the retry view.
						if (jsonObject.has("returnMsg")
								&& !"".equals(jsonObject.getString("returnMsg"))) {
							String ret = jsonObject.getString("returnMsg");
							merchantInfo = AppUtils.fromJson(ret,
									MerchantInfo.class);
							bindMerchant(merchantInfo);
						} else {
							showEmptyWithRetry("没有查询到商家详情!", R.drawable.no_data);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showEmptyWithRetry("没有查询到商家详情!", R.drawable.no_data);
					}
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(), "onFailure = " + msg + ",error="
					+ error);
			LoadingDialog.dismissDialog();
			emptyDataView.hide();
			// A network failure passes no text and no image, unlike the no-data case, which uses
			// its own note and picture.
			showEmptyWithRetry(null, 0);
		}

	}

	/**
	 * 请求服务器失败时，显示重试按钮
	 */
	private void showEmptyWithRetry(String note, int drawable) {
		// The retry listener is set again each time the view is shown.
		emptyDataView.show(note, drawable);
		emptyDataView.setRetryListener(new MerchantDetailClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// The address view is the only one registered with this listener.
		switch (v.getId()) {
		case R.id.take_out_detail_adress:
			if (merchantInfo != null) {
				// joinCoordinates returns null when either coordinate is missing or blank, so the
				// toast below covers that case.
				String merchantPlace = joinCoordinates(merchantInfo.getLongitude(), merchantInfo.getLatitude());
				if (merchantPlace == null) {
					AppUtils.showShortToast(this, "商家地图坐标获取异常");
					break;
				}
				AppUtils.trace(getClass(), merchantPlace);
				try {
					// The merchant name is encoded with Uri.encode so spaces or & in it cannot
					// break the query string.
					Intent intent = Intent.getIntent("intent://map/marker?location="
							+ merchantPlace + "&title=" + Uri.encode(merchantInfo.getMerchantName())
							+ "&content=" + Uri.encode(merchantInfo.getMerchantName()) + "&src=好吃佬#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					
					Uri uri = Uri.parse("http://api.map.baidu.com/marker?location="
							+ merchantPlace + "&title=" + Uri.encode(merchantInfo.getMerchantName())
							+ "&content=" + Uri.encode(merchantInfo.getMerchantName()) + "&output=html");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			} else {
				AppUtils.showShortToast(this, "商家地图坐标获取失败");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the "latitude,longitude" text the map URLs expect, so the arguments arrive in reverse
	 * order. For example, longitude "114.3" and latitude "30.5" give "30.5,114.3". Values that are
	 * blank after trimming give null, while other values are appended untrimmed.
	 */
	private String joinCoordinates(String longitude, String latitude) {
		if (longitude == null || latitude == null 
				|| "".equals(latitude.trim())
				|| "".equals(longitude.trim())) {
			return null;
		}
		
		return new StringBuilder().append(latitude)
				.append(",").append(longitude).toString();
	}
}
