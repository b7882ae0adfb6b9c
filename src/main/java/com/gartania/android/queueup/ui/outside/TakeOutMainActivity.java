/*
 * Shows one merchant's takeout menu, lets the user browse dishes by category, and keeps a running
 * dish count and total against a minimum order amount. On creation it reads the merchant from the
 * launching intent and posts a dish query. The response fills the full dish list, builds a leading
 * "all" tab plus one tab per distinct type name, and copies the matching dishes into the list the
 * main adapter displays. onDishAdded and onDishRemoved update the bottom bar and the commit
 * button. Committing needs a login, then fetches addresses to choose the next screen, and
 * AppConstants.orderSubmitted makes onResume empty the cart once.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.DishAdapter;
import com.gartania.android.queueup.adapter.DishAdapter2;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes carried by each ServerResponseCallback so a single callback class can tell a
	 * dish response from an address response.
	 */
	private final static int REQUEST_MERCHANT_DISHES = 1;
	private final static int REQUEST_ADDRESS = 2;
	private String merchantId;
	private String merchantName;
	EmptyDataView emptyDataView;
	private ListView dishListView;
	private TextView headerTitle;
	private LinearLayout shareLayout;
	private ImageView starImage;
	private TextView countText, totalText;
	/**
	 * Minimum order total; stays 0 when the intent gives none, so any non-empty cart can then be
	 * committed.
	 */
	private double minAmount = 0;
	private RelativeLayout bottomLayout, bottomLeftLayout;
	private Button commitButton;
	/**
	 * Mirrors whether bottomLayout is shown, so onDishAdded only calls showBottomBar when the bar
	 * is hidden; every path that shows or hides the bar must update it.
	 */
	private boolean bottomVisible = false;
	private int dishCount;
	private double totalAmount;
	private String onlinePayFlag = "";
	/**
	 * Dishes with a positive dishSum, rebuilt from dishes before use; the same list object is
	 * bound to DishAdapter2 and sent to the next screen.
	 */
	private List<DishInfo> selectDishes = new ArrayList<DishInfo>();
	/**
	 * Every dish from the last successful response, whatever tab is selected; onResume resets
	 * dishSum on these.
	 */
	private List<DishInfo> dishes = new ArrayList<DishInfo>();
	/**
	 * Backing list handed to DishAdapter, refilled in place by filterByType so the adapter sees
	 * changes after notifyDataSetChanged.
	 */
	private List<DishInfo> adapterDishes = new ArrayList<DishInfo>();
	private DishAdapter dishAdapter;
	private LinearLayout typeLayout;
	/**
	 * Index i in dishesTypeIdList pairs with tab i + 1, because tab 0 is the "all" entry added
	 * only to the name list.
	 */
	private List<String> dishesTypeIdList = new ArrayList<String>();
	private List<String> dishesTypeNameList = new ArrayList<String>();
	private List<Integer> dishesTypeCountList = new ArrayList<Integer>();
	private LinearLayout selectDishLayout;
	private ListView selectDishListView;
	private DishAdapter2 selectDishAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_out_main2);

		AppConstants.lastErrorMessage = "21";

		// initViews must run first because initData writes into the views, and initData must
		// create dishAdapter before loadDishes, since handling the response calls filterByType,
		// which notifies that adapter.
		initViews();
		initData();
		loadDishes();
	}

	private void initViews() {
		emptyDataView = new EmptyDataView(this);
		headerTitle = (TextView) findViewById(R.id.header_title_show);
		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		shareLayout.setOnClickListener(this);
		shareLayout.setVisibility(View.VISIBLE);

		starImage = (ImageView) findViewById(R.id.star_img);
		starImage.setImageResource(R.drawable.take_out_merchant_detail_icon);

		countText = (TextView) findViewById(R.id.take_out_main2_count);
		totalText = (TextView) findViewById(R.id.take_out_main2_total);
		commitButton = (Button) findViewById(R.id.take_out_main2_commit_btn);
		bottomLeftLayout = (RelativeLayout) findViewById(R.id.take_out_main2_bottom_left);
		bottomLayout = (RelativeLayout) findViewById(R.id.take_out_main2_bottom);

		selectDishLayout = (LinearLayout) findViewById(R.id.take_out_main2_selectDish);
		selectDishListView = (ListView) findViewById(R.id.take_out_main2_select_dish);

		bottomLeftLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		typeLayout = (LinearLayout) findViewById(R.id.take_out_main_typell);
		dishListView = (ListView) findViewById(R.id.take_out_main_lv);
	}

	/**
	 * Rebuilds the displayed list from dishes. The "ALL" sentinel copies everything; any other id
	 * keeps dishes whose getDishesType equals it, and an id with no matches leaves the list empty.
	 * Scrolls back to the top after each change.
	 */
	private void filterByType(String dishesTypeId) {
		adapterDishes.clear();
		if ("ALL".equals(dishesTypeId)) {
			adapterDishes.addAll(dishes);
		} else {
			for (DishInfo di : dishes) {
				if (dishesTypeId.equals(di.getDishesType())) {
					adapterDishes.add(di);
				}
			}
		}
		dishAdapter.notifyDataSetChanged();
		dishListView.setSelection(0);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		this.merchantId = getIntent().getStringExtra("merchantId");
		this.merchantName = getIntent().getStringExtra("merchantName");
		this.onlinePayFlag = getIntent().getStringExtra("onlinePayFlag");
		// A missing extra yields 0, which leaves minAmount at its default of 0.
		double amount = getIntent().getDoubleExtra("minAmount", 0);
		if (amount != 0) {
			this.minAmount = amount;
		}

		headerTitle.setText(merchantName);
		countText.setText(dishCount + "份");
		totalText.setText("￥0");
		commitButton.setEnabled(false);
		commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
		commitButton.setText("请选择");
		commitButton.setOnClickListener(this);

		// Long.parseLong throws if the merchantId extra is absent or not numeric, so the launching
		// screen must pass it as a numeric string.
		dishAdapter = new DishAdapter(this, adapterDishes,
				Long.parseLong(merchantId), true);
		dishListView.setAdapter(dishAdapter);
	}

	@Override
	protected void onResume() {
		// AppConstants.orderSubmitted is shared static state. When it is set, every dish's
		// dishSum, the count, the total and the bottom bar are reset here, and the flag is then
		// cleared so the reset happens only once.
		if (AppConstants.orderSubmitted) {
			if (selectDishes != null)
				selectDishes.clear();

			if (dishes != null) {
				for (DishInfo di : dishes) {
					di.setDishSum(0);
				}
				dishAdapter.notifyDataSetChanged();
			}

			dishCount = 0;
			totalAmount = 0;

			bottomVisible = false;
			bottomLayout.setVisibility(View.GONE);
			commitButton.setEnabled(false);
			commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
			commitButton.setText("请选择");
			countText.setText(dishCount + "份");
			totalText.setText("￥0");

			AppConstants.orderSubmitted = false;
		}
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The back key first closes the selected-dish panel; with a non-empty cart it asks for
		// confirmation through CloseClickListener instead of leaving at once.
		if (selectDishLayout.getVisibility() == View.VISIBLE) {
			hideSelectDish();
		} else {
			if (dishCount > 0) {
				dialogHelper.showTwoButtons("确认要退出外卖吗?", "确定", "取消",
						new CloseClickListener(this), null);
			} else {
				super.onBackPressed();
			}
		}

	}

	final void loadDishes() {
		// The dialog is shown before sendRequest, so sendRequest's isDialogShowing check keeps it
		// from being opened twice.
		LoadingDialog.showDialog(this, true);
		RequestParams params = QueueApplication.requestApi.queryDishes(Long.parseLong(merchantId), 0, 20, "", "");
		sendRequest(params, REQUEST_MERCHANT_DISHES);
	}

	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		if (!LoadingDialog.isDialogShowing()) {
			LoadingDialog.showDialog(this, true);
		}

		RequestCallBack<String> callBack = new ServerResponseCallback(
				requestType);
		// Every request is a POST to AppConstants.AXIS_URL; only the params and the request code
		// differ.
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
	}

	class ServerResponseCallback extends RequestCallBack<String> {
		private int requestType;

		public ServerResponseCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();

			// A failed address lookup still moves on with no address list, which leads to the
			// manual address input screen.
			if (requestType == REQUEST_ADDRESS) {
				startSureActivity(null);
			}

			// With no dishes loaded yet, the empty view with a retry listener replaces the menu;
			// otherwise the loaded menu stays and a timeout toast is shown.
			if (dishes.size() == 0) {

				showEmptyState(null, 0);

			} else {
				AppUtils.showShortToast(TakeOutMainActivity.this, getResources()
						.getString(R.string.time_out));
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case REQUEST_MERCHANT_DISHES:
				AppUtils.trace(getClass(), "onSuccess = " + arg0.result);
				handleDishResponse(arg0.result);
				break;
			case REQUEST_ADDRESS:
				String json = AppUtils.jsonStringField(arg0.result, "returnMsg");
				// The type token keeps the generic element type that a plain class literal would
				// lose, so Gson builds UserAddress objects.
				Type type = new AddressListTypeToken(this).getType();
				ArrayList<UserAddress> addList = new Gson().fromJson(json, type);
				startSureActivity(addList);
				break;

			}
		}
	}

	private void startSureActivity(ArrayList<UserAddress> addList) {
		// selectDishes is rebuilt from dishes here, so the panel need not have been opened for the
		// cart to be sent.
		selectDishes.clear();
		selectDishes.addAll(filterSelectedDishes(dishes));

		Intent intent = new Intent();
		// The first address whose defaultFlag is "Y" wins; if none has it, the first address is
		// used. Example: flags N, Y, Y pick the second address. A null or empty list goes to
		// TakeOutInputInfoActivity without address extras.
		if (addList != null && !addList.isEmpty()) {
			intent.setClass(this, TakeOutSureActivity.class);
			UserAddress ua = null;
			for (UserAddress userAddress : addList) {
				if ("Y".equals(userAddress.getDefaultFlag())) {
					ua = userAddress;
					break;
				}
			}
			if (ua == null) {
				ua = addList.get(0);
			}
			intent.putExtra("telephone", ua.getConnectNbr());
			intent.putExtra("address", ua.getAddress());
			intent.putExtra("addressList", addList);
			intent.putExtra("userAddress", ua);
			intent.putExtra("username", ua.getConnectPerson());
		} else {
			intent.setClass(this, TakeOutInputInfoActivity.class);
		}
		intent.putExtra("selectTakeOuts", (Serializable) selectDishes);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("onlinePayFlag", onlinePayFlag);
		// serviceRate, supportCouponFlag and sendCost are passed through unchanged from the intent
		// that opened this screen.
		double serviceRate = getIntent().getDoubleExtra("serviceRate", 0);
		intent.putExtra("serviceRate", serviceRate);
		
		String supportCouponFlag = getIntent().getStringExtra("supportCouponFlag");
		intent.putExtra("supportCouponFlag", supportCouponFlag);
		
		String sendCost = getIntent().getStringExtra("sendCost");
		intent.putExtra("sendCost", sendCost);
		
		startActivity(intent);
	}

	private void showEmptyState(String errorMsg, int icon) {
		emptyDataView.show(errorMsg, icon);
		emptyDataView.setRetryListener(new RefreshClickListener(this));
	}

	private void handleDishResponse(String jsonString) {
		LoadingDialog.dismissDialog();
		try {
			String data = AppUtils.jsonStringField(jsonString, "returnMsg");
			// A null returnMsg and a literal "{}" both count as no data and show the empty view.
			if (data != null && !"{}".equals(data)) {
				String dishesArray = AppUtils.jsonStringField(data, "dishesList");
				String typeArray = AppUtils.jsonStringField(data, "dishesTypeList");

				// A missing or malformed type array throws here; the catch below turns that into
				// the data_error empty view.
				JSONArray array = new JSONArray(typeArray);

				Type dishType = new DishListTypeToken(this).getType();
				List<DishInfo> dishesList = new Gson().fromJson(dishesArray,dishType);
				// The dish list is replaced only when the response holds at least one dish; tabs
				// are built after it and then everything is shown.
				if (null != dishesList && !dishesList.isEmpty()) {
					dishes.clear();
					dishes.addAll(dishesList);

					parseDishTypes(array);
					filterByType("ALL");
				} else {
					showEmptyState(
							getResources().getString(R.string.online_dishes_goseat),
							R.drawable.no_data);
					dishAdapter.notifyDataSetChanged();
				}
			} else {
				showEmptyState(
						getResources().getString(R.string.online_dishes_goseat),
						R.drawable.no_data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showEmptyState(getResources().getString(R.string.data_error),
					R.drawable.no_data);
		}
	}

	private void parseDishTypes(JSONArray dishesTypeArray) {
		// The "all" tab name goes first, so real type names start at index 1 while their ids start
		// at index 0.
		dishesTypeNameList.add("全部");
		if (null != dishesTypeArray && dishesTypeArray.length() > 0) {
			try {
				for (int i = 0; i < dishesTypeArray.length(); i++) {
					JSONObject jObject = dishesTypeArray.getJSONObject(i);
					String dishesTypeName = jObject.getString("dishesTypeName");
					String dishesTypeId = jObject.getString("dishesTypeId");

					// Names and ids are deduplicated each against its own list. A JSONException
					// stops the loop, but tabs are still built from whatever was added.
					if (!dishesTypeNameList.contains(dishesTypeName)) {
						dishesTypeNameList.add(dishesTypeName);
					}
					if (!dishesTypeIdList.contains(dishesTypeId)) {
						dishesTypeIdList.add(dishesTypeId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		addTypeViews();
	}

	private void addTypeViews() {
		for (int i = 0; i < dishesTypeNameList.size(); ++i) {
			String dishesTypeName = dishesTypeNameList.get(i);
			// Each tab adds a zero to dishesTypeCountList, keeping it the same length as the name
			// list.
			dishesTypeCountList.add(0);

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater
					.inflate(R.layout.take_out_main_left_item, null);

			TextView textName = (TextView) view
					.findViewById(R.id.left_item_name);
			View textImg = (View) view.findViewById(R.id.left_item_img);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.order_main_left_item_height));
			view.setLayoutParams(params);

			textName.setText(dishesTypeName);
			// Only the first tab ("all") starts highlighted, matching the filterByType("ALL") call
			// that follows.
			if (i == 0) {
				textImg.setBackgroundColor(getResources().getColor(R.color.app_base_red));
				textName.setTextColor(getResources().getColor(R.color.black));
				view.setBackgroundColor(Color.WHITE);
			} else {
				textName.setTextColor(getResources().getColor(R.color.register_textcolor));
			}
			// The tab's index is stored as its tag; CategoryClickListener reads it back to pick
			// both the highlight and the type id.
			view.setTag(i);
			view.setOnClickListener( new CategoryClickListener());

			if (null != typeLayout)
				typeLayout.addView(view);
		}
	}

	private class CategoryClickListener implements View.OnClickListener {
		public CategoryClickListener() {

		}

		public void onClick(View v) {
			int pos =  (Integer) v.getTag();
			View view;
			View imageView;
			TextView nameView;
			// Repaints every tab so that only the clicked one keeps the red marker, black text and
			// white background.
			for (int i = 0; i < typeLayout.getChildCount(); ++i) {
				view = typeLayout.getChildAt(i);

				imageView = (View) view.findViewById(R.id.left_item_img);
				nameView = (TextView) view
						.findViewById(R.id.left_item_name);

				if (pos == i) {
					imageView.setBackgroundColor(getResources().getColor(R.color.app_base_red));
					nameView.setTextColor(Color.BLACK);
					view.setBackgroundColor(Color.WHITE);
				} else {
					imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
					nameView.setTextColor(getResources().getColor(R.color.register_textcolor));
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			if (0 == pos) {
				filterByType("ALL");
			} else {
				// Tab pos maps to id pos - 1 because tab 0 has no entry in dishesTypeIdList.
				String dishesTypeId = dishesTypeIdList.get(pos - 1);
				filterByType(dishesTypeId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_ll:
			// 打开商家详情
			Intent intent = new Intent(this,TakeOutMerchantDetailActivity.class);
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("merchantName", merchantName);
			intent.putExtra("distance", getIntent().getStringExtra("distance"));
			intent.putExtra("averageCost", getIntent().getStringExtra("averageCost"));
			startActivity(intent);
			break;
		case R.id.take_out_main2_bottom_left:
			// 展开或收起已选菜品
			toggleSelectDish();
			break;
		case R.id.take_out_main2_commit_btn:
			// 提交菜单
			if (AppUtils.checkLoginOrRedirect(this)) {
				loadAddresses();
			}
			break;
		}
	}

	private void loadAddresses() {
		// Without a current user id nothing is sent, so the button press has no further effect.
		if (AppUtils.getCurrentUserInfo() != null
				&& AppUtils.getCurrentUserInfo().getUserId() != null) {
			selectDishLayout.setVisibility(View.GONE);
			RequestParams params = QueueApplication.requestApi
					.queryUserAddresses(AppUtils.getCurrentUserInfo().getUserId());
			sendRequest(params, REQUEST_ADDRESS);
		}
	}

	private void toggleSelectDish() {
		if (selectDishLayout.getVisibility() == View.GONE) {
			// The panel opens only when dishes exist. Its adapter is created once on the shared
			// selectDishes list, so refilling that list and notifying is enough on later opens.
			if (dishes != null && !dishes.isEmpty()) {
				if (selectDishListView == null) {
					selectDishListView = (ListView) findViewById(R.id.order_main_select_dish);
				}
				selectDishes.clear();

				selectDishes.addAll(filterSelectedDishes(dishes));

				if (selectDishAdapter == null) {
					selectDishAdapter = new DishAdapter2(this, selectDishes);
					selectDishListView.setAdapter(selectDishAdapter);
				}
				selectDishAdapter.notifyDataSetChanged();
				selectDishLayout.setVisibility(View.VISIBLE);
			}
		} else {
			selectDishLayout.setVisibility(View.GONE);
			if (selectDishAdapter != null) {
				// Closing the panel refreshes the main list only when DishAdapter2 reports a
				// change, so edits made in the panel show up in the menu.
				if (selectDishAdapter.isChanged()) {
					dishAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private List<DishInfo> filterSelectedDishes(List<DishInfo> dishes) {
		List<DishInfo> result = new ArrayList<DishInfo>();
		for (DishInfo di : dishes) {
			// A null dishSum counts as not selected. A new list is returned and the input is left
			// untouched.
			if (di.getDishSum() != null && di.getDishSum() > 0) {
				result.add(di);
			}
		}

		return result;
	}

	public void onDishAdded(String dishName, double dishPrice) {
		dishCount += 1;

		if (!bottomVisible) {
			showBottomBar();
		}

		totalAmount += dishPrice;
		countText.setText(dishCount + "份");

		// The shortfall decides the button. Example: minAmount 20, total 12.5 gives 7.5 and
		// "还差7.5元起送". Total 15 gives 5.0, whose remainder by 1 is 0, so it prints "还差5元起送". Zero
		// or less enables "选好了".
		double lostMoney = AppUtils.roundTo2(minAmount - totalAmount);
		if (lostMoney > 0) {
			commitButton.setEnabled(false);
			commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
			if (lostMoney % 1 == 0) {
				commitButton.setText("还差" + (int) (lostMoney) + "元起送");
			} else {
				commitButton.setText("还差" + lostMoney + "元起送");
			}
		} else {
			commitButton.setEnabled(true);
			commitButton.setBackgroundResource(R.drawable.red_btn_bg);
			commitButton.setText("选好了");
		}

		// Whole totals print without decimals via BigDecimal.intValue, so 15.0 shows "￥15". Other
		// totals show the AppUtils.roundTo2 value, while the unrounded sum is kept in totalAmount.
		double t = totalAmount % 1;
		if (t == 0) {
			totalText.setText("￥"
					+ (new BigDecimal(totalAmount)).intValue());
		} else {
			totalText.setText("￥" + AppUtils.roundTo2(totalAmount));
		}

	}

	public void onDishRemoved(String dishName, double dishPrice) {
		dishCount -= 1;

		// Reaching zero dishes hides both the bottom bar and the selected-dish panel.
		if (dishCount <= 0) {
			hideBottomBar();
			if (selectDishLayout.getVisibility() == View.VISIBLE) {
				hideSelectDish();
			}
		}
		totalAmount -= dishPrice;
		countText.setText(dishCount + "份");
		double lostMoney = AppUtils.roundTo2(minAmount - totalAmount);
		// Unlike onDishAdded, the stored total is replaced by its roundTo2 value, so later
		// additions start from it.
		totalAmount = AppUtils.roundTo2(totalAmount);
		// Emptying the cart also leaves a positive shortfall, so the total check sends it to "请选择"
		// instead. Example: minAmount 20, removing the last 5.0 dish gives a total of 0 and a
		// shortfall of 20, and the button resets. With minAmount 0, any positive total enables
		// "选好了".
		if (lostMoney > 0 && totalAmount > 0) {
			commitButton.setEnabled(false);
			commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
			if (lostMoney % 1 == 0) {
				commitButton.setText("还差" + (int) (lostMoney) + "元起送");

			} else {
				commitButton.setText("还差" + (lostMoney) + "元起送");

			}
		} else if (totalAmount <= 0) {
			commitButton.setEnabled(false);
			commitButton.setBackgroundResource(R.drawable.gray_btn_bg);
			commitButton.setText("请选择");
		} else {
			commitButton.setEnabled(true);
			commitButton.setBackgroundResource(R.drawable.red_btn_bg);
			commitButton.setText("选好了");
		}

		double t = totalAmount % 1;
		if (t == 0) {
			totalText.setText("￥"
					+ (new BigDecimal(totalAmount)).intValue());
		} else {
			totalText.setText("￥" + totalAmount);
		}

	}

	private void hideBottomBar() {
		bottomLayout.setVisibility(View.GONE);
		bottomVisible = false;
	}

	private void showBottomBar() {
		bottomLayout.setVisibility(View.VISIBLE);
		bottomVisible = true;
	}

	private void hideSelectDish() {
		// Before hiding, the main list is refreshed if quantities were changed in the panel, the
		// same check used when toggling it closed.
		if (selectDishAdapter != null) {
			if (selectDishAdapter.isChanged()) {
				dishAdapter.notifyDataSetChanged();
			}
		}
		selectDishLayout.setVisibility(View.GONE);
	}

}
