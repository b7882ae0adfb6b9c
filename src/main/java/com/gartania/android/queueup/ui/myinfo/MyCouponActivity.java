/*
 * Lists the current user's coupons in an XListView, loading them page by page with 20 per page.
 * onCreate reads the user id, sets up the list with both pull actions off, and requests the first
 * page. CouponListCallback stops the list's refresh and load indicators, then passes the reply to
 * handleCouponsResponse. That method appends each non-empty page to coupons, increments
 * pageNumber, and turns pull-to-load on only after a full page, so onLoadMore asks for the next
 * page. onBackPressed cancels the stored requestHandler while the loading dialog is showing;
 * onRefresh does nothing.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.DiscountAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.bean.UserInfo;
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
 * 我的优惠
 */
public class MyCouponActivity extends BaseActivity implements XListView.XListViewListener{
	private XListView couponListView;																//优惠券数据展示列表
	private TextView headerTitle;																	//页面头部
	private DiscountAdapter2 couponAdapter;															//数据适配器
	private long userId;																			//用户ID
	EmptyDataView emptyStateView;
	private final  int queryType=1;																	//查询类型	
	/**
	 * Counts pages already loaded. The request uses pageNumber+1, so 0 asks for page 1.
	 */
	Integer pageNumber=0;
	private HttpHandler<String> requestHandler;														//网络请求类标示
	
	private List<DiscountInfo> coupons=new ArrayList<DiscountInfo> ();								//优惠券集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		emptyStateView=new EmptyDataView(this);
		UserInfo userInfo=AppUtils.getCurrentUserInfo();
		if(userInfo!=null&&(userInfo.getUserId()!=null)){															
			// Without a user id, userId keeps its default of 0 and the first request still goes
			// out.
			userId=userInfo.getUserId();
		}
		initViews();
		loadCoupons(pageNumber.intValue());
	}
	/**
	 * 页面初始化方法
	 */
	private void initViews(){
		couponListView=(XListView)findViewById(R.id.my_coupon_lstview);
		couponListView.setXListViewListener(this);
		couponAdapter=new DiscountAdapter2(this, coupons);
		couponListView.setAdapter(couponAdapter);
		// Both pull actions start off; handleCouponsResponse and onFailure turn them on.
		couponListView.setPullLoadEnable(false);
		couponListView.setPullRefreshEnable(false);
		headerTitle=(TextView)findViewById(R.id.header_title_show);
		headerTitle.setText("我的优惠");
	}
	/**
	 * 加载我的优惠券
	 * @param pageNumber 页码
	 */
	void loadCoupons(int pageNumber){
		// For example, after two full pages pageNumber is 2, so page 3 is requested.
		sendRequest(QueueApplication.requestApi.queryUserDiscounts(userId, pageNumber+1, 20), queryType);
	}
	/**
	 * 发起请求
	 * @param params 请求参数
	 * @param requestType 请求类型
	 */
	private void sendRequest(RequestParams params,int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		CouponListCallback couponListCallback=new CouponListCallback(requestType);
		requestHandler=httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, couponListCallback);
	}
	/**
	 * 显示“展示数据为空时”页面的提示信息及点击事件
	 * @param emptyString 提示字符串
	 */
	private void showEmptyState(String emptyString, int iconRes){
		emptyStateView.show(emptyString,iconRes);
		emptyStateView.setRetryListener(new MyCouponRefreshClickListener(this));
	}
	/**
	 * 解析服务器返回数据，并根据解析结果更新用户界面
	 * @param couponJsonString 服务器端返回的Json信息
	 */
	private void handleCouponsResponse(String couponJsonString){
		// Hidden first so a page of data replaces any earlier empty state.
		emptyStateView.hide();
		String data=AppUtils.jsonStringField(couponJsonString, "returnMsg");
		if(data!=null&&!"".equals(data)){
			// The coupon array sits under discountInfo, inside the returnMsg value.
			String discountInfo=AppUtils.jsonStringField(data, "discountInfo");
			if(discountInfo!=null&&(!"".equals(discountInfo))&&(!"null".equals(discountInfo))){
				Type couponsType=new MyCouponListType(this).getType();
				List<DiscountInfo> couponList = new Gson().fromJson(discountInfo, couponsType);
				if(couponList!=null&&(!couponList.isEmpty())){
					// pageNumber grows only when a non-empty page arrives, so after an empty reply
					// onLoadMore asks for the same page again.
					pageNumber++;
					// A short page marks the end: a page of 20 keeps pull-to-load on, while a page
					// of 7 turns it off.
					if(couponList.size()<20){
						couponListView.setPullLoadEnable(false);
					}else{
						couponListView.setPullLoadEnable(true);
					}
					// Pages are appended; nothing in this class clears coupons.
					coupons.addAll(couponList);
				}else{
					// If coupons are already shown, an empty page keeps them, re-enables both
					// pulls and shows a toast. If there are none, the empty state appears.
					if(coupons!=null&&coupons.size()!=0){
						couponListView.setPullLoadEnable(true);
						couponListView.setPullRefreshEnable(true);
						AppUtils.showShortToast(this, getString(R.string.no_find_coupon_list));
					}else{
						showEmptyState("", R.drawable.no_data);
					}
				}
			}else{
				if(coupons!=null&&coupons.size()!=0){
					couponListView.setPullLoadEnable(true);
					couponListView.setPullRefreshEnable(true);
					AppUtils.showShortToast(this, getString(R.string.no_find_coupon_list));
				}else{
					showEmptyState(getString(R.string.no_find_coupon_list),R.drawable.no_data);
				}
			}
			// The adapter is refreshed only when returnMsg was present.
			couponAdapter.notifyDataSetChanged();
		}else{
			if(coupons!=null&&coupons.size()!=0){
				couponListView.setPullLoadEnable(true);
				couponListView.setPullRefreshEnable(true);
				AppUtils.showShortToast(this, getString(R.string.no_find_coupon_list));
			}else{
				// A missing returnMsg with nothing loaded shows the empty state with the not-found
				// text.
				showEmptyState(getString(R.string.no_find_coupon_list),R.drawable.no_data);
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		if(LoadingDialog.isDialogShowing()){
			if(requestHandler!=null){
				requestHandler.cancel();													//取消网络链接，若未结束
			}
			LoadingDialog.dismissDialog();													//释放加载对话框
		}
		super.onBackPressed();
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		// Requests the page after the last one counted in pageNumber.
		loadCoupons(pageNumber.intValue());
	}
	/**
	 * 请求回掉类
	 */
	class CouponListCallback extends RequestCallBack<String>{
		private int requestType;
		public CouponListCallback(int requestType){
			this.requestType=requestType;
		}
		@Override
		public void onFailure(HttpException error, String msg) {		                               
			LoadingDialog.dismissDialog();
			// Both indicators are stopped on failure as well, so the list can accept the next pull
			// gesture.
			couponListView.stopRefresh();
			couponListView.stopLoadMore();
			if(coupons!=null&&(!coupons.isEmpty())){
				couponListView.setPullLoadEnable(true);
				couponListView.setPullRefreshEnable(true);
				AppUtils.showShortToast(MyCouponActivity.this, getString(R.string.time_out));
			}else{
				// When a load fails with nothing loaded, a null message and icon 0 go to the empty
				// view.
				showEmptyState(null,0);
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case queryType:
				AppUtils.trace(getClass(), "onSuccess = "+responseInfo.result);
				couponListView.stopRefresh();											//刷新完成，上拉刷新继续使用
				couponListView.stopLoadMore();											//加载更多完成，下拉加载继续使用
				handleCouponsResponse(responseInfo.result);
				break;
			default:
				break;
			}
		}
	}
}
