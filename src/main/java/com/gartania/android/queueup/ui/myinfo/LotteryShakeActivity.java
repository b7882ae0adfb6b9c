/*
 * Runs a shake-to-win lottery screen. onCreate fires several POST requests through sendRequest,
 * and each reply is routed by its request code in ShakeResultCallback. The chance-count reply is
 * what enables shaking: it sets canShake and chanceCount and attaches the shake detector. A tap or
 * shake calls startShaking, which starts the frame animation on animHandler (a
 * LotteryShakeHandler). A lottery reply reaches that handler as a what=2 message, which ends the
 * animation. The activity and handler share the frame arrays, views, frameIndex, chanceCount and
 * shakeStartTime.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.LotteryResult;
import com.gartania.android.queueup.bean.ShakeLottery;
import com.gartania.android.queueup.custview.VerticalScrollTextView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.ShakeDetector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LotteryShakeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes: each ShakeResultCallback carries one so that onSuccess and onFailure know
	 * which reply they are handling.
	 */
	private static final int REQUEST_CHANCE=1;
	private static final int REQUEST_WINNERS=2;
	private static final int REQUEST_LOTTERY=3;
	private static final int REQUEST_STATEMENT=4;
	private static final int REQUEST_SHARE=5;
	private TextView ruleView;
	private TextView shareView;
	TextView chanceText;
	TextView resultText;
	private VerticalScrollTextView winningList;//滚动
	private List<String> winnerList=new ArrayList<String>();
	RelativeLayout resultLayout;
	private TextView noticeText;
	/**
	 * Becomes true only after the chance-count reply parses, and false again if that request
	 * fails; taps are ignored until then.
	 */
	private boolean canShake=false;
	private ShakeLottery lotteryResult;
	private HttpHandler<String> requestHandler;
	/**
	 * Stays 0 when no user is logged in or the user has no id, and startShaking does nothing while
	 * it is 0.
	 */
	private long userId;
	/**
	 * Default text for shareApp, replaced when the share-configuration reply arrives.
	 */
	private String shareText="添翼好吃佬APP下载地址http://www.queueup.example/apk/queueup.apk";
	
	int[]shakeFrames=new int[]{R.drawable.image_left,R.drawable.image_middle,R.drawable.image_right};
	int[]resultFrames=new int[]{R.drawable.lottery_result,R.drawable.lottery_something};
	ImageView middleImage;
	/**
	 * Index of the shake frame currently shown, advanced by LotteryShakeHandler.
	 */
	int frameIndex=0;
	// 甩一甩
	ShakeDetector shakeDetector;
	private Vibrator vibrator;
	private final String screenshotPath=AppConstants.SCREENSHOT_DIR+"image_screen.png";
	
	/**
	 * Set true by startShaking; onClick refuses to start another round while it is set.
	 */
	boolean shaking=false;
	private ShakeDetector.OnShakeListener shakeListener=new LotteryShakeListener(this);
	
	Handler animHandler=new LotteryShakeHandler(this);
	
	/**
	 * Recorded only when a round starts with no chances left; the handler ends the animation once
	 * more than 1000 ms have passed since this time.
	 */
	long shakeStartTime;
	
	int chanceCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_shake);
		if (AppUtils.hasLoggedInUser(LotteryShakeActivity.this)) {
			if(AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null){
				userId= AppUtils.getCurrentUserInfo().getUserId();
			}
			// The chance count is fetched only for a logged-in user, so without a login canShake
			// stays false and the lottery image cannot start a round.
			loadChances();
		}else {
			AppUtils.showShortToast(LotteryShakeActivity.this, "请登录!");
		}
		initViews();
		// The dialog is dismissed by whichever reply arrives first, success or failure, so it may
		// close before the other requests finish.
		LoadingDialog.showDialog(LotteryShakeActivity.this, true);
		loadWinners();
		loadStatement();
		sendRequest(QueueApplication.requestApi.queryParamConfig("CJ_SHARE"), REQUEST_SHARE);
	}
	
	private void loadStatement(){
		sendRequest(QueueApplication.requestApi.queryParamConfig("LOTTERY_STATEMENT"), REQUEST_STATEMENT);
	}
	private void loadChances(){
		sendRequest(QueueApplication.requestApi.queryUserAccount(userId), REQUEST_CHANCE);
	}
	private void loadWinners(){
		sendRequest(QueueApplication.requestApi.queryPayTypes(), REQUEST_WINNERS);
	}
	final void requestLottery(){
		sendRequest(QueueApplication.requestApi.queryUserWallet(userId), REQUEST_LOTTERY);
	}
	

	@SuppressWarnings("deprecation")
	public void initViews() {

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		middleImage=(ImageView) findViewById(R.id.lottery_imgmiddle);
		resultLayout=(RelativeLayout) findViewById(R.id.lottery_imgnoth);
		chanceText=(TextView) findViewById(R.id.lottery_top_chance_num);
		resultText=(TextView) findViewById(R.id.lottery_result);
		winningList=(VerticalScrollTextView) findViewById(R.id.lottery_winning_result);
		noticeText=(TextView) findViewById(R.id.lottery_notice);
		ruleView=(TextView) findViewById(R.id.lottery_rule);
		shareView=(TextView) findViewById(R.id.lottery_share);
		
		middleImage.setOnClickListener(this);
		ruleView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	/**
	 * Begins a round: vibrates, unregisters the detector's listener, shows the first shake frame,
	 * hides any earlier result and schedules the first animation tick (what=1) after 200 ms. With
	 * no chances left, the start time is stamped so the handler can stop after about a second.
	 * Otherwise a refresh task is posted to run after 2 s.
	 */
	final void startShaking(){
           if (userId != 0){
		            vibrate();
					if (shakeDetector != null) {
						shakeDetector.unregisterListener();
					}
					shaking = true;
					middleImage.setBackgroundResource(shakeFrames[0]);
					resultLayout.setVisibility(View.GONE);
					resultText.setVisibility(View.GONE);
					resultText.setText("");
	        		animHandler.sendEmptyMessageDelayed(1, 200L);
		        	if(chanceCount<=0){
		        		shakeStartTime=new Date().getTime();
		        	}else{
		        		new Handler().postDelayed(new LotteryShakeRefreshTask(this), 2000L);
		        	}
           }
	}
	
	private void sendRequest(RequestParams params,int type){
		AppUtils.trace(getClass(), "connect to web server");
		ShakeResultCallback callback=new ShakeResultCallback(type);
		// Only the most recently sent request is kept here for cancellation in onBackPressed.
		requestHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callback);
	}
	
	@Override
	public void onBackPressed() {
		// Cancels the pending request and drops the detector, listener and handler references
		// before the activity finishes.
		if(requestHandler!=null){
			requestHandler.cancel();
			requestHandler=null;
		}
		if (shakeDetector != null) {
			shakeDetector.unregisterListener();
			shakeDetector = null;
		}
		shakeListener=null;
		animHandler=null;
		chanceCount=0;
		shakeStartTime=0L;
		super.onBackPressed();
	}
	
	public void vibrate() {
		// Vibrator pattern: wait 500 ms, vibrate 300 ms, pause 500 ms, vibrate 300 ms.
		vibrator.vibrate(new long[] { 500, 300, 500, 300 }, -1); // 节奏数组，-1为不重复
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_share:
			shareApp();
			break;
		case R.id.lottery_rule:
			Intent intent=new Intent(LotteryShakeActivity.this,LotteryRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.lottery_imgmiddle:
			if (canShake && !shaking) {
				startShaking();
			}
			break;
		}
		
	}
	
	private void shareApp() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);  
		sendIntent.setType("text/plain");  
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "添翼好吃佬");  
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);  
		// Starts the chooser as a new task so the chosen sharing app runs outside this activity's
		// task.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sendIntent, "添翼好吃佬分享"));  
	}
	@Override
	protected void onDestroy() {
		// Removes the screenshot file at screenshotPath, if one exists, when the screen is
		// destroyed.
		File file=new File(screenshotPath);
		if(file.exists()){
			file.delete();
		}
		super.onDestroy();
	}

	/**
	 * One instance per request. The stored request code picks which branch handles the reply, and
	 * the callback writes straight into the outer activity's fields and views.
	 */
	class ShakeResultCallback extends RequestCallBack<String> {
		
		private int requestType;
		
		public ShakeResultCallback(int requestType){
			this.requestType=requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			AppUtils.trace(getClass(), "onSuccess" + arg0.result);
			LoadingDialog.dismissDialog();
			String returnMsg;
			switch(requestType){
			case REQUEST_CHANCE:
				returnMsg=AppUtils.jsonStringField(arg0.result, "returnMsg");
				// The reply is used only when it is non-empty and not the literal text "null".
				// parseInt expects a plain integer string: for example, "3" gives chanceCount 3
				// and the label shows 3 chances.
				if (returnMsg != null && !"".equals(returnMsg) && !"null".equals(returnMsg)) {
					canShake=true;
					chanceCount=Integer.parseInt(returnMsg);
					// The shake detector is created only at this point, so shaking has no effect
					// until the chance count is known.
					shakeDetector = new ShakeDetector(LotteryShakeActivity.this);
					shakeDetector.setShakeListener(shakeListener);
					chanceText.setText("剩余抽奖机会：" + returnMsg + "次");
				}
				break;
			case REQUEST_WINNERS:
				returnMsg=AppUtils.jsonStringField(arg0.result, "returnMsg");
				if (returnMsg != null && !"".equals(returnMsg) && !"null".equals(returnMsg)) {
					Type type=new LotteryShakeResultListType(this).getType();
					Gson gson=new Gson();
					List<LotteryResult> results=gson.fromJson(returnMsg, type);
					// Each winner becomes one line of mobile number, prize name and time separated
					// by six spaces. The lines are appended to winnerList, which is never cleared.
					for(LotteryResult result:results){
						String str=result.getMobileNbr()+"      "+result.getLotteryName()+"      "+result.getLotteryTime();
						winnerList.add(str);
					}
					winningList.setList(winnerList);
					winningList.invalidate();
				}		
				break;
			case REQUEST_STATEMENT:
				try {
					returnMsg=AppUtils.jsonStringField(arg0.result, "returnMsg");
					// returnMsg holds nested JSON; its param3 field is the notice text, which is
					// stored through AppUtils and shown on screen.
					if (returnMsg != null && !"".equals(returnMsg)) {
						 String notice = AppUtils.jsonStringField(returnMsg, "param3");
						 AppUtils.setLotteryNotice(notice);
						 noticeText.setText(notice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_LOTTERY:
				returnMsg=AppUtils.jsonStringField(arg0.result, "returnMsg");
				// The parsed result is passed to the handler as a what=2 message under the key
				// "lottery". It is sent only while the activity is not finishing.
				lotteryResult = AppUtils.fromJson(returnMsg,ShakeLottery.class);
				Message msg=new Message();
				msg.what=2;
				Bundle b=new Bundle();
				b.putSerializable("lottery", lotteryResult);
				msg.setData(b);
				if (!isFinishing()) {
				   animHandler.sendMessage(msg);
				}
				break;
			case REQUEST_SHARE:
				try {
					returnMsg = AppUtils.jsonStringField(arg0.result, "returnMsg");
					if (returnMsg != null && !"".equals(returnMsg)) {
					       // param3 becomes the base share text, and the query is appended to it.
					       // For example, for user 42 this adds "?userId=42&type=U&equipmentId="
					       // followed by the device id. A null user id contributes an empty value.
					       shareText = AppUtils.jsonStringField(returnMsg, "param3");
					       shareText = shareText + "?" + "userId=" + (AppUtils.getUserId() == null ? "" : AppUtils.getUserId()) + "&" + "type" + "=U&" + "equipmentId=" + AppUtils.getDeviceId2();
					}
				} catch (Exception e) {
					 e.printStackTrace();
				}
				break;
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.trace(getClass(), "onFailure");
			// Only a failed chance-count request changes state: it disables shaking and shows zero
			// chances. Every failure dismisses the dialog and shows the timeout toast.
			switch(requestType){
			case REQUEST_CHANCE:
				canShake=false;
				chanceText.setText("剩余抽奖机会：0次");
				break;
			}
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(LotteryShakeActivity.this, getString(R.string.time_out));
		}
		
	}
}
