/*
 * Lists seckill deals for the last chosen city with paging, and opens the order submit screen for
 * a chosen deal. On first activity creation it reads the city code, binds an XListView to seckills
 * and requests the first page. SeckillCallBack handles both replies: the list reply goes through
 * handleSeckillResponse, and the user address reply fills addresses and then calls
 * openSubmitOrder. Each response or failure calls hideLoading, which cancels httpHandler. Pull
 * refresh and load-more send a request only when that handler is absent or cancelled, so one
 * request runs at a time.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.SeckillAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.SeckillInfo;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.ui.groupshop.GroupSubmitOrderActivity;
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

/**
 * 秒杀列表
 */

public class SeckillListFragment extends BaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Passed both to the adapter and as a query flag in every list request.
	 */
	private static final String yesFlag = "Y";
	/**
	 * Request codes that SeckillCallBack switches on to route each reply.
	 */
	private static final int REQUEST_SECKILL = 1;
	private static final int REQUEST_ADDRESS = 2;
	/**
	 * Number of pages loaded so far; each request asks for page number page + 1.
	 */
	int page = 0;
	private XListView listView;
	private SeckillAdapter adapter;
	private HttpHandler<String> httpHandler;
	EmptyDataView loadingView;
	private View rootView;
	/**
	 * Read from the last city code on first setup; every list request filters by it.
	 */
	private String regionCode = "";
	List<SeckillInfo> seckills = new ArrayList<SeckillInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.xlistview, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs only once, so the city code is not read again when the view is recreated.
		if (listView == null) {
			loadingView = new EmptyDataView(this);
			regionCode  = AppUtils.getLastCityCode();
			initViews();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.xlistview);
		adapter = new SeckillAdapter(getActivity(), seckills,
				yesFlag, null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		LoadingDialog.showDialog(getActivity(), true);
		loadSeckills(page);
		listView.setOnItemClickListener(new SeckillItemClickListener(this));
	}

	private void openSubmitOrder() {
		// Relies on selectedIndex and addresses being set before the call; the seckill price goes
		// through multiply2 with 100.0 and is cast to int, which drops any fraction.
		SeckillInfo info = seckills.get(selectedIndex);
		Intent intent = new Intent(getActivity(), GroupSubmitOrderActivity.class);
		intent.putExtra("seckillDetailId", info.getSeckillDetailId());
		// productId is held as text and parsed here; a non-numeric value throws
		// NumberFormatException.
		intent.putExtra("productId", Long.parseLong(info.getProductId()));
		intent.putExtra("discountCharge", (int) AppUtils.multiply2(info.getSeckillPrice().doubleValue(), 100.0));//秒杀价
		intent.putExtra("productName", info.getProductName());
		intent.putExtra("onlinePayFlag", info.getOnlinePayFlag());//是否支持在线支付
		intent.putExtra("merchantId", info.getMerchantId());
		intent.putExtra("merchantName", info.getMerchantName());
		intent.putExtra("supportCouponFlag", info.getSupportCouponFlag());
		intent.putExtra("deliveryFlag", info.getDeliveryFlag());
		intent.putExtra("userAddressesList", addresses);
		// buySum and buyLimite are unboxed, so a null value throws NullPointerException.
		intent.putExtra("buySum", info.getBuySum().intValue());//已购数量
		intent.putExtra("buyLimit", info.getBuyLimite().intValue());//秒杀购买限制
		startActivity(intent);
	}

	void loadSeckills(int p) {
		// Asks for 20 deals per page; p = 0 asks for page 1.
		RequestParams urlParams = QueueApplication.requestApi.querySeckills(p + 1, 20,
				yesFlag, AppUtils.getUserId(),"",regionCode);
		sendRequest(urlParams, REQUEST_SECKILL);
	}

	private void sendRequest(RequestParams params, int requestType) {
		SeckillCallBack callBack = new SeckillCallBack(requestType);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, callBack);
	}

	/**
	 * 隐藏进度框
	 */
	private void hideLoading() {
		LoadingDialog.dismissDialog();
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
		// Cancelling marks the handler as cancelled, and that is what lets onRefresh and
		// onLoadMore send again.
		if (httpHandler != null)
			httpHandler.cancel();
	}

	/**
	 * 显示错误信息
	 * 
	 * @param error
	 * @param icon
	 */
	private void showError(String error, int icon) {
		loadingView.show(error, icon);
		loadingView.setRetryListener(new FragmentRetryListener(this));
	}

	/**
	 * 处理秒杀列表回调
	 * 
	 * @param response
	 */
	private void handleSeckillResponse(String response) {
		loadingView.hide();
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		String returnMsg = AppUtils.jsonStringField(response, "returnMsg");
		if (returnMsg != null && !"".equals(returnMsg)
				&& !"null".equals(returnMsg)) {
			listView.setVisibility(View.VISIBLE);
			// Unlike the order list, a refresh clears the list before parsing, so an empty refresh
			// reply leads to the empty view.
			if (page == 0 && seckills != null) {
				seckills.clear();
			}
			Type type = new SeckillInfoListTypeToken(this)
					.getType();
			Gson gson = new Gson();
			List<SeckillInfo> loadedSeckills = gson.fromJson(
					returnMsg, type);
			if (loadedSeckills == null || loadedSeckills.isEmpty()) {//加载数据为空
				listView.setPullLoadEnable(false);
				if (seckills == null || seckills.size() == 0) {
					listView.setVisibility(View.GONE);
					showError(getString(R.string.no_seckill_buying_data),
							R.drawable.no_data);
				} else {
					AppUtils.showShortToast(getActivity(),
							getString(R.string.no_seckill_buying_data));
				}
			} else {//有数据
				// page advances only when items arrive, and fewer than 20 items turns load-more
				// off; for example 13 items on page 0 leave page at 1 with no further pulls.
				page++;
				listView.setPullRefreshEnable(true);
				if (loadedSeckills.size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				seckills.addAll(loadedSeckills);
			}
		} else {
			// A blank or "null" returnMsg keeps the existing deals and hides the list only when
			// none are loaded.
			listView.setVisibility(seckills.size() == 0 ? View.GONE : View.VISIBLE);
			if (seckills.size() == 0)
				showError(getString(R.string.no_seckill_buying_data),R.drawable.no_data);
			else
				AppUtils.showShortToast(getActivity(), getString(R.string.no_seckill_buying_data));
			listView.setPullLoadEnable(false);
		}
		adapter.notifyDataSetChanged();
	}

	class SeckillCallBack extends RequestCallBack<String> {
		private int requestType;

		public SeckillCallBack(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			hideLoading();
			// Also runs when the address request fails, so the user sees the empty view or a
			// timeout toast instead of the order screen.
			if (seckills == null || seckills.size() == 0) {
				showError(null, 0);
			} else {
				listView.setPullLoadEnable(true);
				if (getActivity() != null && !getActivity().isFinishing())
					AppUtils.showShortToast(getActivity(),
							getString(R.string.time_out));
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			hideLoading();
			switch (requestType) {
			case REQUEST_SECKILL:
				loadingView.hide();
				AppUtils.trace(getClass(),  "SECKILL_LIST -->" + responseInfo.result);
				handleSeckillResponse(responseInfo.result);
				break;
			case REQUEST_ADDRESS:
				AppUtils.trace(getClass(),  "USER_ADDRESS -->" + responseInfo.result);
				String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				Type type = new UserAddressListTypeToken(this).getType();
				Gson gson = new Gson();
				// Gson returns null for a null returnMsg, so addresses can be null when it is
				// passed to the order screen.
				addresses = gson.fromJson(returnMsg,type);
				openSubmitOrder();
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// While a request is in flight its handler is neither null nor cancelled, so the pull is
		// ignored.
		if (httpHandler == null || httpHandler.isCancelled()) {
			page = 0;
			loadSeckills(page);
		}
	}

	@Override
	public void onLoadMore() {
		if (httpHandler == null || httpHandler.isCancelled()) {
			loadSeckills(page);
		}
	}

	private int selectedIndex = -1;

	private ArrayList<UserAddress> addresses;
}
