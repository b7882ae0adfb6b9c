/*
 * Shows a paged list of discounts fetched by POST, with up to three filter tabs (area, food type,
 * popularity) built from cached configuration JSON. onActivityCreated builds the views and tabs,
 * reads advertFlag and requests the first page. Every request goes through requestPage, which
 * passes the filter fields and pageIndex + 1 to the request API. CouponListCallBack hands each
 * successful response to handleResponse, which appends the new items to discounts and advances
 * pageIndex. Pull-to-refresh sets refreshing and resets pageIndex, so the next successful response
 * replaces the list instead of extending it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.DiscountAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ParamInfo;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.ExpandTabView;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.custview.XListView;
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
import com.gartania.android.queueup.util.AppConstants;

public class CouponListFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private View rootView;
	private XListView listView;
	private ExpandTabView tabView;
	private TextView localAreaText;
	private HttpHandler<String> httpHandler;
	private boolean advertFlag;
	EmptyDataView loadingView;
	String districtId = "";
	String orderBy = "";
	String typeId = "";
	String searchKey = "";
	String subType = "";
	private String sortFlag = "";
	/**
	 * Counts pages already appended; the server receives pageIndex + 1, so after two full pages
	 * the next load-more asks for page 3.
	 */
	Integer pageIndex = 0;

	private final int START_PAGE = 1;
	private ArrayList<View> tabViews = new ArrayList<View>();

	private List<DiscountInfo> discounts = new ArrayList<DiscountInfo>();
	private DiscountAdapter2 couponAdapter;
	ViewMiddle middleView;
	ViewRight foodTypeView;
	ViewRight popularityView;
	/**
	 * Set by onRefresh; makes onSuccess clear the old list and handleResponse scroll to the top,
	 * then handleResponse resets it in its finally block.
	 */
	boolean refreshing = false;
	private List<String> tabTitles = new ArrayList<String>();
	ParaConfig paraConfig;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.coupon_main_item, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initTabs();
		initTabListeners();
		// Must be read before requestPage, which sends "Y" or "N" depending on it; getArguments()
		// must be non-null here.
		advertFlag = getArguments().getBoolean("advertFlag", false);
		
		requestPage(pageIndex);
	}

	private void initViews() {
		loadingView = new EmptyDataView(this);
		tabView = (ExpandTabView) rootView
				.findViewById(R.id.coupon_choiceitem_exptabview);
		listView = (XListView) rootView
				.findViewById(R.id.coupon_business_lstview);
		localAreaText = (TextView) rootView
				.findViewById(R.id.coupon_localarea_txt);
		localAreaText.setText(getString(R.string.local_your_position)
				+ AppUtils.getLbsDetailsInfo());
		
		// A tab is added only when its configuration parses, so tabViews and tabTitles stay
		// parallel and their shared order (area, food type, popularity) gives each tab's position.
		ReturnMsg areasList = AppUtils.fromJson(AppUtils.getAreaConfig(), ReturnMsg.class);
		ReturnMsg typesList = AppUtils.fromJson(AppUtils.getMerchantConfig(), ReturnMsg.class);
		if (areasList != null && !"".equals(areasList)) {
			middleView = new ViewMiddle(getActivity(), areasList, R.color.white);
			tabViews.add(middleView);
			tabTitles.add(getResources().getString(R.string.all_area));
		}
		if (typesList != null && !"".equals(typesList)) {
			// Only the first entry of the merchant config's returnMsg is used; each sub-item
			// supplies one title (paramDesc) and one value (paramValue) at the same index.
			paraConfig= (ParaConfig)typesList.getReturnMsg().get(0);
			if(paraConfig.getSubList() != null){
				int length = paraConfig.getSubList().size();
				String[] listTitle = new String[length];
				String[] listValue = new String[length];
				for (int i = 0; i < length; i++) {
					listTitle[i] = paraConfig.getSubList().get(i).getParamDesc();
					listValue[i] = paraConfig.getSubList().get(i).getParamValue();
				}
				foodTypeView = new ViewRight(getActivity(), listTitle,
						listValue);
				tabViews.add(foodTypeView);
				tabTitles.add(getResources().getString(R.string.food_type));
			}
		}
		// The popularity config's returnMsg field is parsed as a ParamInfo list, with stsWords as
		// titles and stsId as values.
		String popularityInfo = AppUtils.jsonStringField(AppUtils.getPopularityConfig(), "returnMsg");
		if (popularityInfo != null && !"".equals(popularityInfo)) {
			Type type = new ParamInfoListType2(this).getType();
			Gson gson = new Gson();
			List<ParamInfo> list = (List<ParamInfo>) gson.fromJson(popularityInfo, type);
			int length = list.size();
			String[] listTitle = new String[length];
			String[] listValue = new String[length];
			for (int i = 0; i < length; i++) {
				listTitle[i] = list.get(i).getStsWords();
				listValue[i] = list.get(i).getStsId();
			}
			popularityView = new ViewRight(getActivity(), listTitle, listValue);
			tabViews.add(popularityView);
			tabTitles.add(getResources().getString(R.string.popularity));
		}
		
		couponAdapter = new DiscountAdapter2(this, discounts);
		listView.setAdapter(couponAdapter);

		// Both pull gestures stay off until the first response arrives; handleResponse then turns
		// refresh on and turns load-more on only after a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);

		subType = "";
		sortFlag = "N";
	}

	@Override
	public void onRefresh() {
		// The old items stay visible until a refresh response succeeds, because discounts is
		// cleared only in onSuccess.
		this.pageIndex = 0;
		refreshing = true;
		requestPage(this.pageIndex);
	}

	@Override
	public void onLoadMore() {
		// pageIndex already equals the number of pages loaded, so passing it unchanged requests
		// the next page.
		requestPage(this.pageIndex);
	}

	/**
	 * Both branches build the same query except for the "Y"/"N" flag taken from advertFlag; page
	 * numbers are 1-based and pages hold 20 items.
	 */
	void requestPage(int currPageIndex) {
		RequestParams requestParams = null;
		if(advertFlag){
			requestParams = QueueApplication.requestApi.queryDiscounts(typeId, searchKey, districtId,
					orderBy, subType, sortFlag, "Y", currPageIndex + 1, 20, AppUtils.getUserId());
		}else{
			requestParams = QueueApplication.requestApi.queryDiscounts(typeId, searchKey, districtId,
					orderBy, subType, sortFlag, "N", currPageIndex + 1, 20, AppUtils.getUserId());
		}
		request(requestParams, 1);
	}

	private void initTabs() {
		AppUtils.trace(getClass(), "initVaule");
		//动态向页面列表填充商家分类数据
		if (tabViews != null && !tabTitles.isEmpty() && tabViews.size() > 0) {
			String[] titles = tabTitles
					.toArray(new String[tabTitles.size()]);
			tabView.setupTabsFromArray(titles, tabViews);
		}
	}

	private void initTabListeners() {
		// Each listener is attached only if its view was created; any exception while attaching is
		// printed and swallowed.
		try {
			/**
			 * 第1个Tab中具体type项的listener
			 */
			if (null != middleView) {
				middleView
						.setOnSelectListener(new OrderConfirmListener(this));
			}
			if (null != foodTypeView) {
				foodTypeView.setOnSelectListener(new SubTypeSelectListener(this));
			}

			if (null != popularityView) {
				popularityView
						.setOnSelectListener(new PanelInputCommitListener(this));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collapses the tab panel and renames the tab that owns the given view. If the new title is
	 * "选择全部" and title1 is non-empty, title1 is shown instead; for example, title1 "A" with title2
	 * "选择全部" gives the tab the title "A". Views that are not tabs are ignored.
	 */
	final void updateTab(View info, String title1, String title2, String txtString,
			String txtNumString) {
		tabView.collapseTabs();
		int position = indexOfTab(info);
		if (position >= 0) {
			if (!title2.equals(tabView.getTabTitle(position))) {
				title2 = "选择全部".equals(title2) && null != title1 && !"".equals(title1) ? title1
						: title2;
				tabView.setTabTitle(title2, position);
			}
		}
	}

	/**
	 * Matches by reference, not equals(), and returns -1 when the view is not one of the tabs.
	 */
	private int indexOfTab(View info) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == info) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The handler is kept so onDestroyView can cancel the request while it is pending; requestType
	 * travels with the callback, which acts only on type 1.
	 */
	private void request(RequestParams requestParams, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(getActivity(), true);
		CouponListCallBack callBack = new CouponListCallBack(requestType);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, requestParams, callBack);
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops the callback from touching views after they are destroyed; the loading
		// dialog is dismissed only when a request handler exists.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
			LoadingDialog.dismissDialog();
		}
		super.onDestroyView();
	}

	@SuppressWarnings("unchecked")
	private void handleResponse(String response) {

		try {
			loadingView.hide();
			// Any response re-enables pull-to-refresh; load-more stays off unless this response
			// holds a full page.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(false);
			// Items are nested as returnMsg → discountList; a missing returnMsg, or an empty or
			// "{}" discountList, counts as no new data.
			String returnMsg = AppUtils.jsonStringField(response, "returnMsg");
			if(returnMsg != null){
				String content = AppUtils.jsonStringField(returnMsg, "discountList");
				if(content != null 
						&& !"".equals(content) && !"{}".equals(content)){
					Type type = new PanelDiscountTypeToken(this).getType();
					Gson gson = new Gson();
					List<DiscountInfo> list = (List<DiscountInfo>) gson.fromJson(content, type);
					if(list != null && !list.isEmpty()){
						// pageIndex advances only on a non-empty page. Fewer than 20 items marks
						// the last page: 20 items enable load-more, 13 disable it.
						pageIndex++;
						if(list.size() < 20){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
						discounts.addAll(list);
					}else{
						// With no new items, an already filled list only gets a "已经加载全部" toast. An
						// empty list shows the empty view and disables refresh, leaving only the
						// retry listener. The two branches below repeat this rule.
						if(discounts != null && discounts.size() != 0){
							AppUtils.showShortToast(getActivity(), "已经加载全部");
						}else{
							listView.setPullRefreshEnable(false);
							showEmptyView("没有查询到优惠信息", R.drawable.no_data);
						}
					}
				}else{
					if(discounts != null && discounts.size() != 0){
						AppUtils.showShortToast(getActivity(), "已经加载全部");
					}else{
						listView.setPullRefreshEnable(false);
						showEmptyView("没有查询到优惠信息", R.drawable.no_data);
					}
				}
			}else{
				if(discounts != null && discounts.size() != 0){
					AppUtils.showShortToast(getActivity(), "已经加载全部");
				}else{
					listView.setPullRefreshEnable(false);
					showEmptyView("没有查询到优惠信息", R.drawable.no_data);
				}
			}
		} catch (Exception e) {
			// A parse failure shows the connection-failure empty view when nothing is listed,
			// otherwise a toast unless the activity is finishing.
			e.printStackTrace();
			if (discounts == null || discounts.size() == 0) {
				showEmptyView(getResources().getString(R.string.connection_server_fail), R.drawable.no_data);
			} else {
				if (!getActivity().isFinishing()) {
					AppUtils.showShortToast(getActivity(), getResources().getString(R.string.connection_server_fail));
				}
			}
		} finally {
			// Runs on every outcome, so the adapter always sees the updated list and the refresh
			// flag never outlives the response.
			if (couponAdapter != null) {
				couponAdapter.notifyDataSetChanged();

				if (refreshing) {
					listView.setSelection(0);
				}
			}
			refreshing = false;
		}
	}

	/**
	 * The retry listener is set again each time the empty view is shown.
	 */
	private void showEmptyView(String emptyMsg, int emptyIcon) {
		loadingView.show(emptyMsg, emptyIcon);
		loadingView.setRetryListener(new PanelRefreshClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null && discounts != null && !discounts.isEmpty()) {
				if (couponAdapter != null) {
					int currentPosition = couponAdapter.getSelectedPosition();
					DiscountInfo discountInfo = discounts
							.get(currentPosition);
					Integer currentDownloadNum = discountInfo.getDownloadNum();
					currentDownloadNum = currentDownloadNum + 1;
					discountInfo.setDownloadNum(currentDownloadNum);

					couponAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	class CouponListCallBack extends RequestCallBack<String> {
		private int requestType;

		public CouponListCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			error.printStackTrace();
			LoadingDialog.dismissDialog();
			listView.stopLoadMore();
			listView.stopRefresh();
			

			// With nothing listed, the empty view is shown with a null message and icon 0.
			// Otherwise both pull gestures are re-enabled and a time-out toast appears.
			if (discounts == null || discounts.size() == 0) {
				showEmptyView(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				AppUtils.showShortToast(getActivity(), getResources().getString(R.string.time_out));
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			LoadingDialog.dismissDialog();

			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(), "onSuccess = " + response.result);
				listView.stopLoadMore();
				listView.stopRefresh();

				// The list is cleared only now, so a refresh replaces the items only when new data
				// has arrived.
				if (refreshing)
					discounts.clear();
				handleResponse(response.result);
				break;
			}
		}
	}

}
