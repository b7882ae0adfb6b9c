/*
 * Shows the signed-in user's messages in a pull-to-load list, fetched 20 at a time with a POST to
 * the server. loadPage turns the zero-based pageIndex into a page number one higher and sends the
 * request. UserMessageCallback stops the list's refresh and load indicators and hands the body to
 * handleResponse. handleResponse parses the "returnMsg" field into UserMsgInfo items and appends
 * them to the messages list, which the adapter shares. An empty result or a failure shows a toast
 * when messages are already listed, and otherwise the EmptyDataView status with a retry listener.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MyInfoAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.bean.UserMsgInfo;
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

/**
 * 我的消息列表Activity
 * 
 */
public class MyInfoListActivity extends BaseActivity implements
		XListView.XListViewListener {
	/**
	 * Handle of the last request sent; onBackPressed cancels it while the loading dialog is up.
	 */
	private HttpHandler<String> requestHandler;
	/**
	 * Tag passed to UserMessageCallback; onSuccess acts only on the value 1.
	 */
	private final int requestType = 1;
	private TextView titleView;
	/**
	 * Stays 0 when there is no current user or the user has no id.
	 */
	private long userId;
	EmptyDataView loadingDialog;
	/**
	 * Number of non-empty pages received so far. It also selects the next page: after two full
	 * pages it is 2, so loadPage asks for page 3.
	 */
	Integer pageIndex = 0;
	/**
	 * The same list instance is handed to MyInfoAdapter, so it is only cleared and appended in
	 * place, followed by notifyDataSetChanged.
	 */
	public List<UserMsgInfo> messages = new ArrayList<UserMsgInfo>();
	private XListView listView;
	public MyInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_list);
		UserInfo user = AppUtils.getCurrentUserInfo();
		if (user != null && user.getUserId() != null) {
			userId = user.getUserId();
		}
		initViews();
		if (messages != null) {
			messages.clear();
		}
		loadPage(pageIndex);
	}

	private void initViews() {
		loadingDialog = new EmptyDataView(this);
		listView = (XListView) findViewById(R.id.my_info_list_xlistview);
		titleView = (TextView) findViewById(R.id.header_title_show);
		// Both pull gestures start disabled; handleResponse re-enables load-more only after a page
		// of 20 arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		adapter = new MyInfoAdapter(this, messages, dialogHelper);
		listView.setAdapter(adapter);
		titleView.setText("我的消息");
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes handleResponse clear the old list, but only once the new first page
		// has arrived, so the old rows stay visible if the refresh returns nothing.
		pageIndex = 0;
		loadPage(pageIndex);
	}

	@Override
	public void onLoadMore() {
		loadPage(pageIndex);
	}

	void loadPage(int pageId) {
		// Page size 20 must match the list.size() < 20 last-page check in handleResponse.
		RequestParams params = QueueApplication.requestApi.queryMessages(userId,
				(pageId + 1), 20);
		sendRequest(params, requestType);
	}

	private void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(), "connect to web server");
		// Dismissed in both onSuccess and onFailure of the callback.
		LoadingDialog.showDialog(MyInfoListActivity.this, true);
		RequestCallBack<String> callback = new UserMessageCallback(requestType);
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL,
				params, callback);
	}

	private void showStatus(String message, int resId) {
		loadingDialog.show(message, resId);
		loadingDialog.setRetryListener(new MyInfoListRefreshClickListener(this));
	}

	private void handleResponse(String result) {
		loadingDialog.hide();
		listView.setPullLoadEnable(false);
		// A missing, empty or literal "null" returnMsg is treated as no more data.
		String data = AppUtils.jsonStringField(result, "returnMsg");
		if (data == null || "".equals(data) || "null".equals(data)) {
			if (messages != null && messages.size() != 0) {
				AppUtils.showShortToast(MyInfoListActivity.this, "已经加载全部消息了!");
			} else {
				showStatus("您暂时还没收到新消息!", R.drawable.no_data);
			}
		} else {
			Type type = new MyInfoListType(this).getType();
			List<UserMsgInfo> list = new Gson().fromJson(data,
					type);
			if (list != null && !list.isEmpty()) {
				if (pageIndex == 0 && messages != null) {
					messages.clear();
				}
				// Incremented only for a non-empty page, so an empty response leaves the next
				// request on the same page.
				pageIndex++;
				// A short page marks the end: 13 items disables load-more. Exactly 20 keeps it
				// enabled, and the next request then returns empty and shows the "all loaded"
				// toast.
				if (list.size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				messages.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				if (messages != null && messages.size() != 0) {
					AppUtils.showShortToast(MyInfoListActivity.this, "已经加载全部消息了!");
				} else {
					showStatus("您暂时还没收到新消息!", R.drawable.no_data);
				}
			}
		}
	}

	class UserMessageCallback extends RequestCallBack<String> {
		private int requestType;

		public UserMessageCallback(int type) {
			this.requestType = type;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
			// With nothing listed, the status view is shown with no message and resource id 0,
			// together with its retry listener.
			if (messages == null || messages.size() == 0) {
				showStatus(null, 0);
			} else {
				// With rows already listed, both gestures are enabled so the user can retry by
				// pulling.
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				AppUtils.showShortToast(MyInfoListActivity.this,
						MyInfoListActivity.this.getString(R.string.time_out));
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			switch (requestType) {
			case 1:
				AppUtils.trace(getClass(),
						"USER_MESSAGE = " + responseInfo.result);
				listView.stopRefresh();
				listView.stopLoadMore();
				handleResponse(responseInfo.result);
				break;
			default:
				break;
			}
			// Runs for every request type, including ones the switch ignores.
			LoadingDialog.dismissDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// The in-flight request is cancelled only while the dialog is showing; back navigation
		// proceeds either way.
		if (LoadingDialog.isDialogShowing()) {
			if (requestHandler != null)
				requestHandler.cancel();
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
	}
}
