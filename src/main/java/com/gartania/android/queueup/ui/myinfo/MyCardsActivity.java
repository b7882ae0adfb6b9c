/*
 * Lists membership cards in a grid: the cards a merchant offers when a positive merchant_id extra
 * arrives, or else the current user's own cards. onCreate picks the mode and its empty-state
 * message, then sends one POST request through sendRequest. CardListCallback passes the reply to
 * handleCardsResponse, which refills the shared cards list that the adapter displays. The loading
 * dialog stays up from sendRequest until a callback dismisses it, and onBackPressed cancels the
 * stored requestHandler while the dialog is showing. When a result with request code 100 and
 * RESULT_OK arrives, the card at selectedPosition is dropped from the list.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.MyCardsAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyCardInfo;
import com.gartania.android.queueup.bean.UserInfo;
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
import com.gartania.android.queueup.util.AppConstants;

/**
 * 我的会员卡
 */
public class MyCardsActivity extends BaseActivity{
	private GridView cardsGridView;
	private long userId;																//用户ID
	EmptyDataView emptyStateView;
	private MyCardsAdapter cardAdapter;													//会员卡适配器
	private TextView headerTitle;														//页面头
	private HttpHandler<String> requestHandler;											//网络发送
	
	/**
	 * A final int set from a literal is a constant expression, which lets CardListCallback use it
	 * as a case label.
	 */
	private final int queryType=1;														//查询类型
	long merchantId;																	//商家ID
	boolean isMerchantQuery;																//是否是商家查询会员卡信息
	String merchantName;																//商家名称
	Integer pageNumber=1;																//初始页码为1
	/**
	 * The adapter is built on this list in initViews. The list is filled or trimmed in place, and
	 * notifyDataSetChanged is called afterwards.
	 */
	List<MyCardInfo>  cards=new ArrayList<MyCardInfo>();								//会员卡集合
	
	/**
	 * Must hold the index of the opened card by the time onActivityResult removes it. The starting
	 * value of -1 is not a valid index.
	 */
	int selectedPosition=-1;															//选中的会员卡位置，用有跳转会员卡详情后删除此会员卡
	private final int requestCode=100;													//会员卡详情跳转请求参数码
	private String merchantEmptyMessage="该商家暂时没有会员卡信息!";						//当前场景下, 提示信息
	private String userEmptyMessage="您暂时还没有申请过会员卡!";							//当前场景下, 跳转申请会员卡提示信息
	private String emptyMessage="";														//用于展示显示数据为空时申请会员卡页面的提示信息
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cards);
		initViews();
		// getLongExtra returns 0 when the extra is absent, so a missing merchant_id takes the
		// customer branch.
		merchantId=getIntent().getLongExtra("merchant_id",0);							//获取商家ID
		merchantName=getIntent().getStringExtra("merchant_name");						//获取商家名称
		if(merchantId>0){																//商家查询会员卡信息
			isMerchantQuery=true;
			emptyMessage=merchantEmptyMessage;
			// pageNumber is still 1 here, so the first page of 20 cards is requested.
			loadMerchantCards(pageNumber.intValue());
		}else{																			//客户查询会员卡信息
			isMerchantQuery=false;
			emptyMessage=userEmptyMessage;
			UserInfo userInfo=AppUtils.getCurrentUserInfo();
			if(userInfo!=null&&(userInfo.getUserId()!=null)){
				userId=userInfo.getUserId();
				loadUserCards(pageNumber.intValue());
			}else{
				// Without a user id no request is sent and the grid stays empty.
				AppUtils.showShortToast(this, getString(R.string.no_userid));
			}
		}
		
	}
	/**
	 * 页面初始化方法
	 */
	private void initViews(){
		emptyStateView=new EmptyDataView(this);
		cardsGridView=(GridView)findViewById(R.id.my_cards_gridview);
		headerTitle=(TextView)findViewById(R.id.header_title_show);
		cardAdapter=new MyCardsAdapter(this, cards);
		cardsGridView.setAdapter(cardAdapter);
		headerTitle.setText(getString(R.string.my_info_main_card));
		cardsGridView.setOnItemClickListener(new MyCardsItemClickListener(this));		//添加为列表项点击事件，查看该会员卡详情
	}
	/**
	 * 做客户查询自己关注的会员卡信息
	 */
	void loadUserCards(int pageNumber){
		sendRequest(QueueApplication.requestApi.queryVipCards(userId, pageNumber, 20), queryType);
	}
	/**
	 * 做商家查询可以领取的会员卡信息
	 */
	void loadMerchantCards(int pageNumber){
		sendRequest(QueueApplication.requestApi.queryMerchantVipCards(pageNumber, 20, String.valueOf(merchantId)), queryType);
	}
	/**
	 * 发起请求
	 * @param params 请求参数
	 * @param requestType 请求类型
	 */
	private void sendRequest(RequestParams params,int requestType){
		AppUtils.trace(getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		CardListCallback cardListCallback=new CardListCallback(requestType);
		// The handler is kept so onBackPressed can cancel the request while the loading dialog is
		// up.
		requestHandler=httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, cardListCallback);
	}
	/**
	 * 显示“展示数据为空时”页面的提示信息及点击事件
	 * @param emptyString 提示字符串
	 */
	private void showEmptyState(String emptyString, int iconRes){
		emptyStateView.show(emptyString,iconRes);
		// Each time the empty state is shown, MyCardsFilterClickListener is also set as its retry
		// action.
		emptyStateView.setRetryListener(new MyCardsFilterClickListener(this));
	}
	/**
	 * 解析服务器返回数据，并根据解析结果更新用户界面
	 * @param resultJsonString 服务器端返回的Json信息
	 */
	private void handleCardsResponse(String resultJsonString){
		String data=AppUtils.jsonStringField(resultJsonString, "returnMsg");
		// A missing or empty returnMsg, or the literal text "null", counts as no data.
		if(data!=null&&!"".equals(data)&&(!"null".equals(data))){
			if(cards!=null){
				// Clearing first means each successful reply replaces the list instead of adding
				// to it.
				cards.clear();
			}
			Type cardsType=new MyCardsListType(this).getType();
			List<MyCardInfo> favoriteCards = new Gson().fromJson(data, cardsType);
			if(favoriteCards!=null&&(!favoriteCards.isEmpty())){
				cards.addAll(favoriteCards);
			}else{
				if(cards!=null&&cards.size()!=0){
					AppUtils.showShortToast(this, getString(R.string.no_query_card));
				}else{
					showEmptyState(emptyMessage,R.drawable.no_data);
				}
			}
		}else{
			// If cards are already on screen, a failed lookup only shows a toast and keeps them.
			// Otherwise the empty state appears with the current mode's message.
			if(cards!=null&&cards.size()!=0){
				AppUtils.showShortToast(this, getString(R.string.no_query_card));
			}else{
				showEmptyState(emptyMessage,R.drawable.no_data);
			}
		}
		cardAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK removes a card. For example, removing index 2 of 3
		// cards leaves 2, and removing the last card brings up the empty state.
		if(requestCode==this.requestCode&&resultCode==RESULT_OK){
			cards.remove(selectedPosition);
			cardAdapter.notifyDataSetChanged();
			if(cards.size()==0){
				showEmptyState(emptyMessage,R.drawable.no_data);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Cancelling and dismissing happen only while the loading dialog shows that a request is
		// in flight.
		if(LoadingDialog.isDialogShowing()){
			if(requestHandler!=null){
				requestHandler.cancel();												//取消网络链接，若未结束
			}
			LoadingDialog.dismissDialog();												//释放加载对话框
		}
		super.onBackPressed();
	}
	/**
	 * 请求结果回掉函数
	 */
	class CardListCallback extends RequestCallBack<String>{
		private int requestType;
		public CardListCallback(int requestType){
			this.requestType=requestType;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			switch (requestType) {
			// Both loaders pass queryType, so this is the branch taken. The dialog is dismissed
			// only after the response has been handled.
			case queryType:
				AppUtils.trace(getClass(), "USER_CARD = "+responseInfo.result);			
				handleCardsResponse(responseInfo.result);
				break;
			default:
				break;
			}
			LoadingDialog.dismissDialog();
		}
		@Override
		public void onFailure(HttpException error, String msg) {		                               
			LoadingDialog.dismissDialog();
			if(cards!=null&&(!cards.isEmpty())){
				AppUtils.showShortToast(MyCardsActivity.this,getString(R.string.time_out));
			}else{
				// When the request fails with an empty list, a null message and icon 0 are passed
				// to the empty view.
				showEmptyState(null,0);
			}
		}
	}
}
