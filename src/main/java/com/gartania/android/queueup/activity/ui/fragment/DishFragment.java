/*
 * Shows one merchant's dishes in a list, with a column of category tabs and a name search that
 * opens over the list. onActivityCreated reads the merchant id and order flag, wires the views,
 * then posts one dish query. The query's callback parses the reply, fills allDishes, builds the
 * tabs and shows every dish. Tabs and search both read allDishes: a tab copies matching dishes
 * into filteredDishes, which backs the main adapter, while a search copies name matches into
 * searchResults, which is shown in a second list above a shade view. Small listener classes in
 * this package handle the box touch, the shade tap and the retry, and read or write this
 * fragment's package-private fields.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.DishAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class DishFragment extends BaseFragment {

    /**
     * Set in onCreateView; initViews finds every child view through it, so initViews can only run
     * after onCreateView.
     */
    private View rootView;
    private HttpHandler<String> httpHandler;
    private ListView listView;// 订餐列表
	private LinearLayout categoryLayout;// 菜系的大容器

	/**
	 * Package-private so RetryClickListener can hide it before it reloads.
	 */
	EmptyDataView messageView;

	/**
	 * Read from the activity intent with 0 as the default, then sent with the dish query and given
	 * to both adapters.
	 */
	private long merchantId;
	private DishAdapter dishAdapter;
	/**
	 * Value 1 is the only request type that DishRequestCallback.onSuccess handles.
	 */
	private final int requestKind = 1;

	/**
	 * Holds the full result of the last nonempty reply; tabs and search copy from it and never
	 * narrow it.
	 */
	private List<DishInfo> allDishes = new ArrayList<DishInfo>();
	/**
	 * The same list instance is held by dishAdapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<DishInfo> filteredDishes = new ArrayList<DishInfo>();

	/**
	 * Parallel to typeNames shifted by one, because typeNames also holds the all tab at index 0.
	 */
	private List<String> typeIds = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();

	// 保存着搜索后的 商品列表
	private List<DishInfo> searchResults = new ArrayList<DishInfo>();
	/**
	 * Package-private, like shadeView and searchActive, so DishTouchListener can open the search
	 * overlay.
	 */
	ListView searchResultList;
	private DishAdapter searchAdapter;
	private EditText searchEditText;
	private boolean orderFlag;//标识是否是订单
	/**
	 * Set true by DishTouchListener on the first touch of the box and false by resetSearch.
	 */
	boolean searchActive = false;// 是否在搜索中
	TextView shadeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same order_seat layout that SeatFragment inflates.
		rootView = inflater.inflate(R.layout.order_seat, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		messageView = new EmptyDataView(this);
		// Views and adapters must exist before loadDishes, since its reply fills filteredDishes
		// and notifies dishAdapter.
		initViews();
		loadDishes();
	}

	/**
	 * getArguments() is dereferenced directly, so the fragment needs an arguments bundle. If the
	 * activity is finishing, merchantId stays 0 and orderFlag stays false.
	 */
	private void initViews() {
		messageView = new EmptyDataView(this);
		if (!getActivity().isFinishing()) {
			merchantId = getActivity().getIntent().getLongExtra("merchantId", 0L);
			orderFlag = getArguments().getBoolean("orderFlag");
		}

		searchResultList = (ListView) rootView.findViewById(R.id.order_search_result_lv);
		shadeView = (TextView) rootView.findViewById(R.id.shade_layout);

		categoryLayout = (LinearLayout) rootView.findViewById(R.id.order_seat_typell);

		dishAdapter = new DishAdapter(getActivity(), filteredDishes, merchantId, orderFlag);
		listView = (ListView) rootView.findViewById(R.id.order_seat_lv);
		listView.setAdapter(dishAdapter);

		searchEditText = (EditText) rootView.findViewById(R.id.order_dish_search_et);
		// Enter or the IME search action runs a search, a touch on the box opens the overlay, and
		// a tap on the shade closes it.
		searchEditText.setOnEditorActionListener(new SearchEditorActionListener());
		searchEditText.setOnTouchListener(new DishTouchListener(this));
		shadeView.setOnClickListener(new SearchCloseListener(this));
	}

	/**
	 * Public and also reached from SearchCloseListener. searchResults is only emptied once
	 * searchAdapter exists, that is, after at least one non-blank search.
	 */
	public void resetSearch() {
		this.searchActive = false;

		this.searchResultList.setVisibility(View.GONE);
		this.shadeView.setVisibility(View.GONE);

		AppUtils.hideKeyboard(getActivity());
		this.dishAdapter.notifyDataSetChanged();

		if (searchAdapter != null) {
			searchResults.clear();
			searchAdapter.notifyDataSetChanged();
		}
		searchEditText.setText("");
	}

	/**
	 * "ALL" copies every dish; any other value keeps the dishes whose getDishesType() equals it
	 * exactly. Example: dishes with types A, B, A filtered by "A" leave two rows. The list then
	 * scrolls back to the first row.
	 */
	private void filterByType(String typeName) {
		filteredDishes.clear();
		if ("ALL".equals(typeName)) {
			filteredDishes.addAll(allDishes);
		} else {			
			for (DishInfo dish : allDishes) {
				if (typeName.equals(dish.getDishesType())) {
					filteredDishes.add(dish);
				}
			}
		}
		dishAdapter.notifyDataSetChanged();
		// default move to the first row
		listView.setSelection(0);
	}

	/**
	 * requestType lets onFailure pass it to showMessage and lets onSuccess pick the parser.
	 */
	class DishRequestCallback extends RequestCallBack<String> {

		private int requestType;

		public DishRequestCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(),"onFailure");

			// The dialog opened in sendRequest must be closed on failure; on success, parseDishes
			// closes it.
			LoadingDialog.dismissDialog();
			// A null message and image id 0 are passed here; the empty view also gets a retry
			// listener that reruns loadDishes.
			showMessage(null, 0, requestType);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(),"onSuccess = " + responseInfo.result);
				parseDishes(responseInfo.result);
				break;
			}

		}

	}

	/**
	 * Package-private so RetryClickListener can run it again after a failure.
	 */
	final void loadDishes() {
		RequestParams params = QueueApplication.requestApi.queryDishes(merchantId, 0, 20, "", "");
		sendRequest(params, requestKind);
	}

	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(),"connect to web server");

		// Opened before the post; onFailure or parseDishes closes it.
		LoadingDialog.showDialog(getActivity(), true);

		RequestCallBack<String> callBack = new DishRequestCallback(requestType);
		// helper is inherited from BaseFragment; the callback runs with the request type, which is
		// always requestKind here.
		this.httpHandler = this.helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
	}

	private void showMessage(String msg, int imgId, int type) {
		this.messageView.show(msg, imgId);
		// A new RetryClickListener is set on each call, so retry always reruns loadDishes whatever
		// type is passed.
		this.messageView.setRetryListener(new RetryClickListener(this));
	}

	private void parseDishes(String json) {
		// Closed first so that every branch below, including the JSON error, leaves the dialog
		// dismissed.
		LoadingDialog.dismissDialog();

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject returnMsg = jsonObject.getJSONObject("returnMsg");
			if (returnMsg == null) {
				showMessage(getResources().getString(R.string.online_dishes_goseat), R.drawable.no_data, 1);
				return;
			}
			// Expects returnMsg to hold count, dishesList and dishesTypeList. A zero count, an
			// empty or "null" dish list, or an empty parsed list all show the no-data message, and
			// allDishes keeps its previous contents.
			if (returnMsg.getInt("count") > 0) {
				String dishArray = AppUtils.optJsonString(returnMsg, "dishesList");
				String typeArray = AppUtils.optJsonString(returnMsg, "dishesTypeList");
				if (dishArray == null || "".equals(dishArray) || "null".equals(dishArray)) {
					showMessage(getResources().getString(R.string.online_dishes_goseat), R.drawable.no_data, 1);
					return;
				}
				// A JSONException from the type list is caught below and shows data_error.
				JSONArray jsonArray = new JSONArray(typeArray);
				// The TypeToken subclass carries the List<DishInfo> generic type that Gson needs
				// to build DishInfo elements.
				Type type = new DishListTypeToken(this).getType();
				Gson gson = new Gson();
				List<DishInfo> dishes = gson.fromJson(dishArray, type);

				if (dishes != null && !dishes.isEmpty()) {
					searchEditText.setVisibility(View.VISIBLE);
					allDishes.clear();
					allDishes.addAll(dishes);

					loadCategories(jsonArray);
					filterByType("ALL");
				} else {
					showMessage(getResources().getString(R.string.online_dishes_goseat), R.drawable.no_data, 1);
					dishAdapter.notifyDataSetChanged();
				}
			} else {
				showMessage(getResources().getString(R.string.online_dishes_goseat), R.drawable.no_data, 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showMessage(getResources().getString(R.string.data_error), R.drawable.no_data, 1);
		}
	}

	/**
	 * Appends to typeNames and typeIds, with "全部" first. Each id is kept once, together with its
	 * name, so tab i names typeIds.get(i - 1). A JSON error partway through keeps the entries read so far and still builds the
	 * tabs.
	 */
	private void loadCategories(JSONArray jsonArray) {
		// The reply can arrive after the fragment has left its activity, when getActivity()
		// returns null.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		typeNames.add("全部");
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String typeName = obj.getString("dishesTypeName");
					String typeId = obj.getString("dishesTypeId");
					if (!typeIds.contains(typeId)) {
						typeIds.add(typeId);
						typeNames.add(typeName);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// build up the category
		buildCategoryTabs();
	}

	/**
	 * Adds one row per typeNames entry, in order, so each row's child index in categoryLayout
	 * equals the index stored as its tag; DishCategoryClickListener relies on this.
	 */
	private void buildCategoryTabs() {

		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		for (int i = 0; i < typeNames.size(); i++) {
			String dishTypeName = (String) typeNames.get(i);
			View categoryItemView = LayoutInflater.from(getActivity()).inflate(R.layout.order_main_left_item, null);
			TextView categoryNameText = (TextView) categoryItemView.findViewById(R.id.order_main_left_item_name);
			View categoryImageView = categoryItemView.findViewById(R.id.order_main_left_item_img);

			// RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits the
			// LinearLayout parent; each row is 40dp high.
			categoryItemView.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getActivity(), 40.0F)));
			categoryNameText.setText(dishTypeName);

			// 初始化第一个为选中状态
			if (i == 0) {
				categoryImageView.setBackgroundColor(getResources().getColor(R.color.app_base_red));
				categoryNameText.setTextColor(getResources().getColor(R.color.black));
				categoryItemView.setBackgroundColor(Color.WHITE);
			}

			categoryItemView.setTag(i);
			categoryItemView.setOnClickListener(new DishCategoryClickListener());

			if (categoryLayout != null) {
				categoryLayout.addView(categoryItemView);
			}

		}
	}

	/**
	 * Restyles every row, marking the one whose child index equals the tapped tag, then filters.
	 * Example: tapping the row tagged 2 filters by typeIds.get(1).
	 */
	private class DishCategoryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			for (int i = 0; i < categoryLayout.getChildCount(); i++) {
				View childView = categoryLayout.getChildAt(i);
				// 选中标识条
				View categoryImageView = childView.findViewById(R.id.order_main_left_item_img);
				TextView categoryNameText = (TextView) childView.findViewById(R.id.order_main_left_item_name);
				if (position == i) {
					categoryImageView.setBackgroundColor(getResources().getColor(R.color.app_base_red));
					categoryNameText.setTextColor(Color.BLACK);
					childView.setBackgroundColor(Color.WHITE);
				} else {
					categoryImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
					categoryNameText.setTextColor(getResources().getColor(R.color.register_textcolor));
					// Color.alpha(0) is 0, which is a fully transparent color.
					childView.setBackgroundColor(Color.alpha(0));
				}
			}

			if (position == 0) {
				filterByType("ALL");
			} else {
				String typeId = typeIds.get(position - 1);
				filterByType(typeId);
			}
		}

	}

	/**
	 * Matches on Enter or the IME search action and always consumes those. Blank text changes
	 * nothing. Otherwise it keeps dishes whose name contains the untrimmed text as a
	 * case-sensitive substring, so "soup" finds "Tomato soup" but not "Soup".
	 */
	private class SearchEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean finished = false;
			if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 发送搜索的文本
				AppUtils.hideKeyboard(getActivity());
				String searchText = searchEditText.getText().toString();
				if (!"".equals(searchText.trim())) {
					searchResults.clear();
					for (DishInfo dish : allDishes) {
						int index = dish.getDishesName().indexOf(searchText);
						if (index >= 0) {
							searchResults.add(dish);
						}
					}

					// Created once over searchResults; later searches refill that same list and
					// only notify.
					if (searchAdapter == null) {
						searchAdapter = new DishAdapter(getActivity(), searchResults, merchantId, orderFlag);
						searchResultList.setAdapter(searchAdapter);
					}

					searchResultList.setVisibility(View.VISIBLE);
					searchAdapter.notifyDataSetChanged();

					if (searchResults.isEmpty()) {
						AppUtils.showShortToast(getActivity(),"没有找到符合的菜品!");
					}
				}

				finished = true;
			}

			return finished;
		}

	}

	/**
	 * Returns the live list, so changes made by callers change the fragment's data.
	 */
	public List<DishInfo> getDishes() {
		return allDishes;
	}

	public DishAdapter getDishAdapter() {
		return dishAdapter;
	}

	public boolean isSearchActive() {
		return searchActive;
	}
}
