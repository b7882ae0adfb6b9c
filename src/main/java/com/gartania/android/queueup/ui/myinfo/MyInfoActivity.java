/*
 * Shows the "my info" tab hosted inside a MainActivity parent, switching between logged-in and
 * logged-out views according to AppUtils login state and sending clicks on its rows to other
 * screens, most of them guarded by AppUtils.checkLoginOrRedirect. Small new-message badges are lit
 * by MessageReceiver according to the broadcast's messageType and hidden again when the user opens
 * the matching row. refresh runs at the end of initViews, on every onResume, and after a
 * successful login result that the parent forwards through handleActivityResult. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the badges can change only while this
 * activity exists.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.QueuedColumnActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.RegisterActivity;
import com.gartania.android.queueup.activity.SettingActivity;
import com.gartania.android.queueup.activity.UpdateInfoActivity;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.ui.groupshop.GroupOrderListActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;

public class MyInfoActivity extends BaseActivity implements OnClickListener,
		MainActivity.ActivityResultHandler {

	/**
	 * Request code for the login screen started through the parent; handleActivityResult refreshes
	 * only when a result carries this code together with RESULT_OK.
	 */
	private static final int loginRequestCode = 1;
	/**第0列水平有序视图**/
	private RelativeLayout layout0;
	/**第三列 分享图标**/
	private ImageView searchImage;
	/**第三列的分享父布局**/
	private LinearLayout searchLayout;
	/**退出按钮**/
	private Button exitButton;
	/**用户名称 TextView**/
	private TextView userNameText;
	/**最新推介人数**/
	private TextView recommendedText;
	/**最近预计**/
	private TextView estimateText;
	/**我的餐卡**/
	private TextView cardText;
	/**优惠券**/
	private TextView couponText;
	/**商家店铺**/
	private TextView merchantStoreText;
	/**标题、注册入口和设置**/
	private TextView titleText,loginHintText,settingText;
	/**消息栏**/
	private RelativeLayout messageLayout;
	private RelativeLayout queueLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout lotteryLayout;
	private TextView onlineServiceText;
	/**未登录时显示的布局**/
	private RelativeLayout loginLayout;
	/**立即登录按钮**/
	private ImageView loginButton;

	/**
	 * Badge on the message row: onResume shows it while AppConstants.keepLogin is true, and
	 * openMessages hides it and clears that flag.
	 */
	private ImageView newMessageImage;

	/**
	 * Per-row badges, made visible by MessageReceiver according to the broadcast's messageType and
	 * hidden when the user opens the matching row.
	 */
	private ImageView queueNewMessageImage;
	private ImageView orderNewMessageImage;
	private ImageView groupOrderNewMessageImage;
	private ImageView accountNewMessageImage;
	private ImageView lotteryNewMessageImage;

	/**
	 * Copy of AppUtils.getCurrentUserInfo taken in updateLoginState, and only when a user is
	 * logged in.
	 */
	private UserInfo userInfo;
	/**
	 * Host activity taken from getParent in initViews; it is null when this activity is not
	 * running inside a parent, so onBackPressed and finish(View) check it first.
	 */
	private MainActivity parentMainActivity;

	/**
	 * Set in onCreate and set back to null in onDestroy after unregistering, so a second pass
	 * through onDestroy skips unregisterReceiver.
	 */
	private BroadcastReceiver messageReceiver;
	
	/**
	 * Plain text sent through the share chooser when the header's share area is clicked.
	 */
	private String shareText = "添翼好吃佬APP下载地址http://www.queueup.example/autoQueueUp/apk/queueup.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_main);
		initViews();
		// Only broadcasts with the updateNewMessage action are delivered here, and onReceive
		// checks that action again before reading messageType.
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter("com.gartania.android.queueup.updateNewMessage");
		registerReceiver(messageReceiver, intentFilter);
	}

	private void initViews() {
		// The cast assumes the parent is a MainActivity; a null parent casts to null without
		// error.
		parentMainActivity = (MainActivity) getParent();
		userNameText = (TextView) findViewById(R.id.my_info_user_name);
		loginButton = (ImageView) findViewById(R.id.my_info_login_btn);
		merchantStoreText = (TextView) findViewById(R.id.my_info_merchant_store);
		loginLayout = (RelativeLayout) findViewById(R.id.my_info_user_layout_login);
		exitButton = (Button) findViewById(R.id.my_info_exit_btn);
		recommendedText = (TextView) findViewById(R.id.my_info_my_recommended);
		estimateText = (TextView) findViewById(R.id.my_info_my_estimate);
		cardText = (TextView) findViewById(R.id.my_info_my_card);
		titleText = (TextView) findViewById(R.id.header_title_show);
		layout0 = (RelativeLayout) findViewById(R.id.my_info_layout0);
		couponText = (TextView) findViewById(R.id.my_info_my_coupon);
		searchImage=(ImageView) findViewById(R.id.search_img);
		loginHintText=(TextView) findViewById(R.id.header_title_text);
		settingText=(TextView) findViewById(R.id.my_info_setting);
		newMessageImage=(ImageView)findViewById(R.id.my_info_new_message);
		messageLayout=(RelativeLayout) findViewById(R.id.my_info_messageRL);
		onlineServiceText=(TextView) findViewById(R.id.my_info_online_service);
		queueLayout=(RelativeLayout) findViewById(R.id.my_info_queueRL);
		orderLayout=(RelativeLayout) findViewById(R.id.my_info_orderRL);
		accountLayout=(RelativeLayout) findViewById(R.id.my_info_accountRL);
		lotteryLayout=(RelativeLayout) findViewById(R.id.my_info_lotteryRL);
		queueNewMessageImage=(ImageView) findViewById(R.id.my_info_queue_new_message);
		orderNewMessageImage=(ImageView) findViewById(R.id.my_info_order_new_message);
		accountNewMessageImage=(ImageView) findViewById(R.id.my_info_account_new_message);
		lotteryNewMessageImage=(ImageView) findViewById(R.id.my_info_lottery_new_message);
		//最右布局拓展为分享布局
		searchLayout = (LinearLayout) findViewById(R.id.header_title_searchLL);
		// The header's right-hand slot becomes a share button: it is made visible, its icon is
		// swapped, and its clicks reach the header_title_searchLL case in onClick.
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(this);
		searchImage.setImageResource(R.drawable.share_img);
		// Kept local because this view only needs its click listener.
		TextView vouchersText=(TextView) findViewById(R.id.my_info_my_vouchers);

		titleText.setText("我的信息");
		loginButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		merchantStoreText.setOnClickListener(this);
		recommendedText.setOnClickListener(this);
		cardText.setOnClickListener(this);
		layout0.setOnClickListener(this);
		couponText.setOnClickListener(this);
		estimateText.setOnClickListener(this);
		loginHintText.setVisibility(View.VISIBLE);
		loginHintText.setOnClickListener(this);
		
		settingText.setOnClickListener(this);
		vouchersText.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		onlineServiceText.setOnClickListener(this);
		queueLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		lotteryLayout.setOnClickListener(this);
		// Runs after every listener is attached, so the first layout already matches the login
		// state before onResume refreshes it again.
		refresh();
	}

	@Override
	protected void onResume() {
		AppUtils.trace(getClass(), "onResume ++ ");
		super.onResume();
		refresh();
		// keepLogin decides the message badge on each resume; after openMessages sets it false,
		// the badge stays hidden when the user returns.
		if (AppConstants.keepLogin) {
			newMessageImage.setVisibility(View.VISIBLE);
		} else {
			newMessageImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshing currently means only re-reading the login state into the views.
	 */
	private void refresh() {
		updateLoginState();
	}

	private void updateLoginState() {


		// Logged in: hide the login block and the register link, show the exit button and the user
		// name when user info exists. Logged out: the reverse, with the name blanked.
		if (AppUtils.hasLoggedInUser(MyInfoActivity.this)) {
			AppUtils.trace(getClass(), "login");
			loginLayout.setVisibility(View.GONE);
			exitButton.setVisibility(View.VISIBLE);
			loginHintText.setVisibility(View.GONE);
			userInfo = AppUtils.getCurrentUserInfo();
			if (userInfo != null) {
				userNameText.setText(userInfo.getUserName());
			}
		} else {
			AppUtils.trace(getClass(), "no login");
			exitButton.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginHintText.setVisibility(View.VISIBLE);
			userNameText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that build their intent inline (account, vouchers, online service,
		// lottery, setting); the cases that call helper methods build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.header_title_text :
			// 打开注册页面
			openRegister();
			break;
		case R.id.my_info_layout0:
			openUpdateInfo();
			break;
		case R.id.header_title_searchLL:
			Intent shareIntent=new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(shareIntent, "好吃佬分享"));
			break;
		case R.id.my_info_login_btn:// 登录
			openLogin();
			break;
		case R.id.my_info_merchant_store:// 商家店铺
			openStore();
			break;
		case R.id.my_info_my_card:// 我的餐卡
			openCards();
			break;
		case R.id.my_info_orderRL:// 我的订单
			openOrders();
			break;
		case R.id.my_info_my_recommended:
			openRecommend();
			break;
		case R.id.my_info_my_coupon:
			openCoupon();
			break;
		case R.id.my_info_messageRL:
			openMessages();
			break;
		case R.id.my_info_queueRL:// 我的排号
			openQueue();
			break;
		case R.id.my_info_my_estimate:
			openEstimate();
			break;
		case R.id.my_info_accountRL:// 我的好吃佬账户
			// If there is no account id (null or empty) a toast is shown. If there is one, the
			// payment-password flag must be exactly "Y" to reach MyAccountActivity; otherwise
			// ForgotPasswordActivity opens with flag 3. For example, a pwdFlag of "N" or null
			// leads to ForgotPasswordActivity, and a null current user info starts nothing.
			if(!AppUtils.checkLoginOrRedirect(MyInfoActivity.this))return;
			if(AppUtils.getAccountId()==null||"".equals(AppUtils.getAccountId())){
				AppUtils.showShortToast(this, "您还没有好吃佬账户!");
			}else{
				if(AppUtils.getCurrentUserInfo()!=null){
					//判断支付密码是否为空
					if(AppUtils.getCurrentUserInfo().getPwdFlag()==null || !"Y".equals(AppUtils.getCurrentUserInfo().getPwdFlag())){
						intent.setClass(this, ForgotPasswordActivity.class);
						intent.putExtra("flag", 3);
					}else{
						// The account badge is cleared only on the path that opens
						// MyAccountActivity, not on the password path.
						if(accountNewMessageImage.getVisibility()==View.VISIBLE){
							accountNewMessageImage.setVisibility(View.GONE);
						}
						intent.setClass(this,MyAccountActivity.class);
					}
				startActivity(intent);
				}
			}
			break;
			case R.id.my_info_my_vouchers:// 我的卡券
				if(!AppUtils.checkLoginOrRedirect(MyInfoActivity.this))return;
				// Unlike the account row, vouchers without an account id go to
				// ForgotPasswordActivity with flag 3 instead of showing a toast.
				if(AppUtils.getAccountId()==null||"".equals(AppUtils.getAccountId())){
					intent.setClass(this, ForgotPasswordActivity.class);
					intent.putExtra("flag", 3);
					startActivity(intent);
				}else{
					intent.setClass(this,MyVouchersActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.my_info_online_service:// 在线客服
			if(!AppUtils.checkLoginOrRedirect(MyInfoActivity.this))return;
			intent.setClass(this, OnlineServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.my_info_lotteryRL:// 摇一摇
			if(!AppUtils.checkLoginOrRedirect(MyInfoActivity.this))return;
			// The lottery badge is cleared before the shake screen opens, so it stays hidden when
			// the user returns.
			if(lotteryNewMessageImage.getVisibility()==View.VISIBLE){
				lotteryNewMessageImage.setVisibility(View.GONE);
			}
			intent.setClass(this,LotteryShakeActivity.class);
			startActivity(intent);
			break;
		case R.id.my_info_setting:// 设置
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.my_info_exit_btn:
			// Asks for confirmation first; exitListener handles the confirm button, and cancel has
			// no listener.
			dialogHelper.showTwoButtons(
					getString(R.string.exit_txt), "退出", "取消",
					exitListener, null);
		default:
			break;
		}

	}

	private void openRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Register opens with intentToInfo false, while openLogin passes true.
		intent.putExtra("intentToInfo", false);
		startActivity(intent);

	}


	private void openEstimate() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}

		Intent intent = new Intent(this, MyEstimateMainActivity.class);
		// The estimate screen is opened with flag 3, the same value the account and voucher paths
		// pass to ForgotPasswordActivity.
		intent.putExtra("flag", 3);
		startActivity(intent);

	}

	private void openStore() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}

		Intent intent = new Intent(this, MyStoreActivity.class);
		startActivity(intent);

	}

	private void openOrders() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}
		// The order badge, which both ORDER and GROUP_ORDER messages light, is cleared before the
		// order list opens.
		if(orderNewMessageImage.getVisibility()==View.VISIBLE){
			orderNewMessageImage.setVisibility(View.GONE);
		}
		Intent intent = new Intent(this, MyOrderSecondActivity.class);
		startActivity(intent);

	}

	private void openGroupOrders() {

		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}
		if(groupOrderNewMessageImage.getVisibility()==View.VISIBLE){
			groupOrderNewMessageImage.setVisibility(View.GONE);
		}
		Intent intent = new Intent(this, GroupOrderListActivity.class);
		startActivity(intent);
	}

	private void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("intentToInfo", true);
		// Started through the parent so that the result returns to MainActivity, which hands it to
		// handleActivityResult here; with no parent, nothing is started.
		if (getParent() != null) {
			getParent().startActivityForResult(intent, loginRequestCode);
		}
	}

	private void openQueue() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}
		if (queueNewMessageImage.getVisibility() == View.VISIBLE) {
			queueNewMessageImage.setVisibility(View.GONE);
		}
		Intent intent = new Intent(this, QueuedColumnActivity.class);
		startActivity(intent);

	}

	private void openCards() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}
		Intent intent = new Intent(this, MyCardsActivity.class);
		startActivity(intent);

	}

	/**
	 * Resets the stored login state: the user id becomes "", the account id null, the logged-in
	 * flag false, the cached user info is cleared and the exit click is recorded. It also switches
	 * the layout back to the logged-out views, without the user's name.
	 */
	final void logout() {
		AppUtils.setUserId("");
		AppUtils.setAccountId(null);
		AppUtils.setLoggedIn(false);
		AppUtils.clearUserInfo();
		AppUtils.setUserClickedExitBtn(true);
		loginLayout.setVisibility(View.VISIBLE);
		exitButton.setVisibility(View.GONE);
		loginHintText.setVisibility(View.VISIBLE);
		userNameText.setText("");
	}

	private void openRecommend() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}
		Intent intent = new Intent(this, MyRecommendListActivity.class);
		startActivity(intent);

	}

	private void openMessages() {
		if (!AppUtils.checkLoginOrRedirect(this)) {
			return;
		}
		// Clearing keepLogin makes later onResume calls keep the message badge hidden.
		AppConstants.keepLogin=false;
		newMessageImage.setVisibility(View.GONE);
		Intent intent = new Intent(this, MyInfoListActivity.class);
		startActivity(intent);

	}

	private void openUpdateInfo() {
		// When no user is logged in this does nothing, where the other helpers would redirect to
		// login.
		if (AppUtils.hasLoggedInUser(MyInfoActivity.this)){
			Intent intent = new Intent(this, UpdateInfoActivity.class);

			startActivity(intent);}

	}



	private void openCoupon() {
		if (!AppUtils.checkLoginOrRedirect(MyInfoActivity.this))
			return;

		Intent intent = new Intent(this, MyCouponActivity.class);
		startActivity(intent);
	}

	/**
	 * Maps messageType to a badge: ORDER and GROUP_ORDER light the order badge, QUEUE the queue
	 * badge, DRAW the lottery badge and REGIST the account badge. Any other value, including a
	 * missing extra, changes nothing. Registered without a handler, it runs on the main thread and
	 * so can touch views directly.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.gartania.android.queueup.updateNewMessage".equals(intent.getAction())){
				String messageType=intent.getStringExtra("messageType");
				if("ORDER".equals(messageType)){
					orderNewMessageImage.setVisibility(View.VISIBLE);
				}else if("QUEUE".equals(messageType)){
					queueNewMessageImage.setVisibility(View.VISIBLE);
				}else if("DRAW".equals(messageType)){
					lotteryNewMessageImage.setVisibility(View.VISIBLE);
				}else if("REGIST".equals(messageType)){
					accountNewMessageImage.setVisibility(View.VISIBLE);
				}else if("GROUP_ORDER".equals(messageType)){
					orderNewMessageImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Created with this activity during construction and passed to the exit dialog as its confirm
	 * listener.
	 */
	OnClickListener exitListener = new MyInfoSubmitClickListener(this);

	
	
	@Override
	public void onBackPressed() {

		// While the parent is alive, back switches it to the home tab instead of leaving this
		// screen.
		if (parentMainActivity != null && !parentMainActivity.isFinishing()) {
			parentMainActivity.selectHomeTabSafely();
			return;

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (messageReceiver !=null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Dismisses any loading dialog still showing, then finishes the parent through its own
	 * finish(View) only if it is still alive.
	 */
	@Override
	public void finish(View view) {
		if(LoadingDialog.isDialogShowing()){
			LoadingDialog.dismissDialog();
		}
		if (parentMainActivity != null && !parentMainActivity.isFinishing())
			parentMainActivity.finish(view);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menulInflater = getMenuInflater();
		menulInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The exit menu item finishes the parent activity.
		case R.id.menu_exit:
			getParent().finish();
			break;

		}
		// Returns true for every item, so no selection is passed on.
		return true;

	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Other request codes, and login results other than RESULT_OK, leave the views unchanged.
		if (requestCode == loginRequestCode && resultCode == RESULT_OK) {
			refresh();
		}
	}

}
