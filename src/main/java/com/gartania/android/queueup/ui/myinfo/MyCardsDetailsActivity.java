/*
 * Shows one membership card, passed in as the serializable MyCardInfo extra, and lets the user
 * apply for it or cancel a card they hold. The is_vip_apply extra decides in initViews which
 * button, and whether the card number, become visible. bindCard then fills in the text and starts
 * the image load. Applying goes through applyForCard and sendRequest. CardActionCallback reads
 * returnMsg, and after a successful cancel request it sets RESULT_OK and finishes, so the calling
 * list can drop the card. The cancel button only opens a confirmation dialog whose listener is
 * MyCardsDetailsActionClickListener.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MyCardInfo;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 会员卡详情
 */
public class MyCardsDetailsActivity extends BaseActivity implements View.OnClickListener{
	private BitmapUtils bitmapUtils;															//网络图片加载
	private UserInfo currentUser;																//当前用户对象
	private TextView headerTitle;																//页面头
	private Button cancelButton;																//退订按钮
	private Button applyButton;																	//申领按钮
	private ImageView searchImageView;															//查询按钮
	private TextView reverseTextView;															//会员卡说明
	private TextView cardNumberView;															//会员卡号
	ImageView cardImageView;		
	/**
	 * Read from the is_vip_apply extra, defaulting to false, before initViews uses it.
	 */
	private boolean isVipApply;																	//值为true时，可以进行申领
	
	MyCardInfo cardInfo;																		//会员卡信息模型
	/**
	 * These two codes tag requests for CardActionCallback; they are not activity request codes.
	 */
	private final int applyRequestCode  =100;													//网络请求码
	private final int cancelRequestCode  =200; 													//网络请求码
																	
	int imageWidth=0;																			//网络加载图片宽度
	int imageHeight=0;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cards_details);
		Intent intent=getIntent();
		// Both extras must be read before initViews and bindCard, which depend on isVipApply and
		// cardInfo.
		isVipApply=intent.getBooleanExtra("is_vip_apply", false);
		cardInfo=(MyCardInfo)intent.getSerializableExtra("MyCardInfo");
		initViews();
		bindCard(cardInfo);
		// Screen width less 100 pixels, e.g. 980 on a 1080-pixel-wide display.
		imageWidth = this.getWindowManager().getDefaultDisplay().getWidth()-100;
	}
	/**
	 * 页面初始化方法
	 */
	private void initViews(){
		headerTitle=(TextView)findViewById(R.id.header_title_show);
		cancelButton=(Button)findViewById(R.id.my_cards_details_cancel_btn);
		applyButton=(Button)findViewById(R.id.my_cards_details_apply_btn);
		searchImageView=(ImageView)findViewById(R.id.search_img);
		reverseTextView=(TextView)findViewById(R.id.my_cards_details_reverse_txt);
		cardNumberView=(TextView)findViewById(R.id.my_cards_details_cardNum);
		cardImageView=(ImageView)findViewById(R.id.my_card_detail_cardImg);
		// Only the matching controls are made visible here; the others keep whatever visibility
		// the layout gives them.
		if(isVipApply){
			applyButton.setVisibility(View.VISIBLE);
		}else{
			cancelButton.setVisibility(View.VISIBLE);
			cardNumberView.setVisibility(View.VISIBLE);
		}
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.vip_card_loading);									//展示图片默认背景
		currentUser=AppUtils.getCurrentUserInfo();
	}
	/**
	 * 加载数据
	 */
	private void bindCard(MyCardInfo card){
		headerTitle.setText("会员卡详情");
		searchImageView.setVisibility(View.GONE);
		cancelButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		// Blank lines pad the description above and below.
		reverseTextView.setText("\n\n"+card.getCardDesc()+"\n\n\n\n");
		cardNumberView.setText("会员卡号:"+card.getCardCode());
		// The loading image configured in initViews shows until the image from getCardImage
		// arrives.
		bitmapUtils.display(cardImageView, card.getCardImage(), new MyCardsDetailsImageLoadCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cards_details_cancel_btn:															//退订
			showCancelDialog();
			break;
		case R.id.my_cards_details_apply_btn:															//申领
			applyForCard();
			break;
		default:
			break;
		}
	}
	/**
	 * 显示退订提示<确定退出该次操作?>
	 */
	private void showCancelDialog(){
		dialogHelper.showTwoButtons("确定退出此次操作?","确定","取消",new MyCardsDetailsActionClickListener(this),null);
	}
	/**
	 * 申领会员卡
	 */
	private void applyForCard(){
		// If the user is not logged in, the helper returns false and nothing is sent.
		if(!AppUtils.checkLoginOrRedirect(this)){
			return;
		}
		// currentUser was first read in initViews; reading it again while null picks up a login
		// made after the screen opened.
		if(currentUser==null){
			currentUser=AppUtils.getCurrentUserInfo();
		}
		if(currentUser!=null&&currentUser.getUserId()!=null){
			// Both ids are sent as strings, made by joining each with an empty string.
			sendRequest(QueueApplication.requestApi.applyVipCard(currentUser.getUserId()+"", cardInfo.getVipCardId()+""),applyRequestCode);
		}
	}
	/**
	 * 发起请求
	 * @param params 请求参数
	 * @param requestType 请求类型
	 */
	void sendRequest(RequestParams params,int requestType){
		LoadingDialog.showDialog(this, true);
		AppUtils.trace(getClass(), "connect to web server");
		CardActionCallback actionCallback=new CardActionCallback(requestType);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, actionCallback);
	}
	
	/**
	 * 申领、退订请求回调
	 */
	class CardActionCallback extends RequestCallBack<String>{
		private int requestType;                                                            //判断请求类型
		public CardActionCallback(int requestType){
			this.requestType=requestType;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(), "onSuccess"+responseInfo.result);			
			// returnMsg selects the outcome: "true" means success, "123" means already applied,
			// "max" means sold out, and any other value means failure.
			String data=AppUtils.jsonStringField(responseInfo.result,"returnMsg");			
			LoadingDialog.dismissDialog();
			if("true".equals(data)){
				// Any success disables the apply button, whichever request type it was.
				applyButton.setEnabled(false);
				if(requestType==cancelRequestCode){
					//退订
					AppUtils.showShortToast(getApplicationContext(), "退订成功");
					// RESULT_OK tells MyCardsActivity to remove the card at its selected position
					// before this screen closes.
					MyCardsDetailsActivity.this.setResult(RESULT_OK);
					MyCardsDetailsActivity.this.finish();
				}else if(requestType==applyRequestCode){
					//申领
					AppUtils.showShortToast(getApplicationContext(), "申请成功");
					applyButton.setVisibility(View.GONE);
				}
			}else if("123".equals(data)){
				//123-已经申请，不能重复提交
				AppUtils.showShortToast(getApplicationContext(), "已经申请，不能重复提交");				
			}else if("max".equals(data)){
				//max-此卡已发售完毕
				AppUtils.showShortToast(getApplicationContext(), "此卡已发售完毕");
			}else{
				//false-操作失败
				AppUtils.showShortToast(getApplicationContext(), "操作失败");
			}
			
		}
		@Override
		public void onFailure(HttpException error, String msg) {	
			AppUtils.trace(getClass(), "onFailure");
			LoadingDialog.dismissDialog();
			// On a network failure the screen stays as it was and only a timeout toast appears.
			AppUtils.showShortToast(MyCardsDetailsActivity.this, getString(R.string.time_out));
		}
	}
}
