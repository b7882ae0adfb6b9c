/*
 * Shows the current user's merchant comments as a paged list of 20 per page, with the same flow as
 * the dish comments screen. initViews starts the first load; loadPage, sendRequest and
 * MerchantEstimateCallback carry the reply to handleResult, which updates the shared estimates
 * list and pageIndex. Here the adapter is refreshed in a finally block after every parsed reply,
 * pull-to-refresh stays on after any reply, and onDestroy cancels the pending request. The retry
 * listener, pull-to-refresh and load-more all re-enter through loadPage.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.EstimateAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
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

public class MyEstimateMerchantFragment extends BaseFragment implements
		XListView.XListViewListener {

	private View rootView;
	private TextView countView;
	private XListView listView;
	private EstimateAdapter adapter;
	private HttpHandler<String> httpHandler;
	private final int requestCode = 257; // 加载商家评论
	/**
	 * Shared by reference with the adapter; only cleared or appended to.
	 */
	private List<MerchantEstimateInfo> estimates = new ArrayList<MerchantEstimateInfo>();
	/**
	 * Counts the pages loaded so far and is the zero-based index of the next page; it goes back to
	 * 0 on refresh.
	 */
	protected Integer pageIndex = 0; // 页码索引
	/**
	 * Stays 0 if no current user info is found, and that value is still sent.
	 */
	private long userId;
	EmptyDataView statusView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_estimate_fragment, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is set up only on a fresh start, or when no views were ever wired even though
		// state was saved.
		if (savedInstanceState == null || listView == null) {
			initViews();
		}
	}

	private void initViews() {
		if (AppUtils.getCurrentUserInfo() != null
				&& AppUtils.getCurrentUserInfo().getUserId() != null) {
			this.userId = AppUtils.getCurrentUserInfo().getUserId();
		}
		statusView = new EmptyDataView(this);
		countView = (TextView) rootView.findViewById(R.id.my_estimate_num);
		listView = (XListView) rootView.findViewById(R.id.my_estimate_listview);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// 设置适配器
		adapter = new EstimateAdapter(getActivity(), estimates);
		listView.setAdapter(adapter);

		LoadingDialog.showDialog(getActivity(), true);
		loadPage(pageIndex);
	}

	/**
	 * 供重试监听调用的分页加载
	 */
	static void retryLoad(MyEstimateMerchantFragment fragment,
			Integer pageIndex) {
		fragment.loadPage(pageIndex);
	}

	private void loadPage(Integer pageIndex) {
		// One-based page for the server: pageIndex 0 asks for page 1.
		Integer page = pageIndex + 1;
		RequestParams params = QueueApplication.requestApi.queryUserComments(page, 20,
				String.valueOf(userId), "MERCHANT");
		sendRequest(params, requestCode);
	}

	private void sendRequest(RequestParams params, int requestCode) {
		AppUtils.trace(this.getClass(), "connect to web server");
		LoadingDialog.showDialog(getActivity(), true);
		RequestCallBack<String> callBack = new MerchantEstimateCallback(
				requestCode);
		// The handle is kept so onDestroy can cancel a request that is still running.
		httpHandler = helper.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL, params, callBack);
	}

	class MerchantEstimateCallback extends RequestCallBack<String> {
		private int requestCode;

		public MerchantEstimateCallback(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			AppUtils.trace(this.getClass(), "onSuccess" + response.result);
			LoadingDialog.dismissDialog();
			switch (requestCode) {
			// Must match the requestCode field; other codes are ignored after the dialog is
			// dismissed.
			case 257: {// 加载商家评论
				handleResult(response.result);
				break;
			}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			AppUtils.trace(this.getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			stopListRefresh("");
			// Unlike the dish screen, pull-to-refresh stays available after a failure, so the user
			// can retry by pulling even when items are shown.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(false);

			if (estimates == null || estimates.size() == 0) {
				showStatus(null, 0);
			} else {
				if (getActivity() != null && !getActivity().isFinishing()) {
					AppUtils.showShortToast(getActivity(),
							getString(R.string.time_out));
				}
			}
		}
	}

	/**
	 * 加载状态处理,空白背景或者网络刷新
	 * 
	 * @param message
	 * @param imgResId
	 */
	private void showStatus(String message, int imgResId) {
		statusView.show(message, imgResId);
		statusView.setRetryListener(new MerchantEstimateRetryListener(this));
	}

	@SuppressWarnings("unchecked")
	private void handleResult(String json) {
		try {
			stopListRefresh("");
			statusView.hide();
			json = AppUtils.jsonStringField(json, "returnMsg");
			String judgeListStr = AppUtils.jsonStringField(json, "judgeList");
			String count = null;
			// A missing or unreadable count is logged and left null, so the page list is still
			// parsed.
			try {
				count = AppUtils.jsonStringField(json, "count");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The label is updated only when a count is present, and a "0" count with an empty
			// list stops here with a toast.
			if (count != null && !"".equals(count)) {
				countView.setText(getString(R.string.all_comment) + count);
				if (count.equals("0") && estimates != null
						&& estimates.isEmpty()) {
					AppUtils.showShortToast(getActivity(),
							getString(R.string.loaded_all_comment));
					return;
				}
			}
			// The subclass type token keeps the element type so Gson builds MerchantEstimateInfo
			// objects.
			Type dataType = (new MerchantEstimateListType(this)).getType();
			Gson gson = new Gson();
			List<MerchantEstimateInfo> list = (List<MerchantEstimateInfo>) gson
					.fromJson(judgeListStr, dataType);
			if (list != null && !list.isEmpty()) {
				// A first-page reply replaces the list, so onRefresh shows fresh data.
				if (pageIndex == 0) {
					estimates.clear();
				}
				pageIndex = pageIndex + 1;
				// Fewer than 20 items means the last page: 7 items turn load-more off, while 20
				// leave it on.
				if (list.size() < 20) {
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(true);
				} else {
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(true);
				}
				estimates.addAll(list);
			} else {
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(true);
				// An empty first page shows the no-data status view with retry; an empty later
				// page only reports that everything is loaded.
				if (pageIndex == 0) {
					showStatus(getString(R.string.no_merchant_comment),
							R.drawable.no_data);
				} else {
					AppUtils.showShortToast(getActivity(),
							getString(R.string.loaded_all_comment));
				}
			}
		} catch (Exception e) {
			if (!getActivity().isFinishing()) {
				AppUtils.showShortToast(getActivity(),
						getString(R.string.error_result_isnull));
			}
		} finally {
			// Runs after the early return and after exceptions too, so the list always redraws
			// from estimates.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void stopListRefresh(String time) {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadPage(pageIndex);
	}

	@Override
	public void onLoadMore() {
		loadPage(pageIndex);
	}

	@Override
	public void onDestroy() {
		// Cancels any request still running so its callback does not touch views after the
		// fragment is gone.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

}
