/*
 * Hosts the app's tabbed shell: three embedded activities (HomeActivity, ChiActivity and
 * MyInfoActivity) run inside a TabHost through a LocalActivityManager. A radio group switches
 * between them through MainTabCheckListener. onCreate builds the tabs, starts the push service
 * with a custom notification layout, and registers a receiver that shows the new-message dot.
 * Create, resume, pause and destroy are forwarded to the embedded activities by hand.
 * onActivityResult hands each result to whichever of them is current, provided it implements
 * ActivityResultHandler.
 */
package com.gartania.android.queueup.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.gartania.android.queueup.ui.haochilao.ChiActivity;
import com.gartania.android.queueup.ui.myinfo.MyInfoActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.MetaDataUtils;

public class MainActivity extends BaseActivity {

	private RadioGroup tabRadioGroup;

	TabHost tabHost;
	private LocalActivityManager activityManager;
	private BroadcastReceiver messageReceiver;
	ImageView newMessageDot;

	/**
	 * Tags double as indicator labels; only MAIN, CHI and PERSONAL become tabs, in that order, so
	 * PERSONAL is index 2.
	 */
	public static final String TAG_MAIN = "MAIN_ACTIVITY";
	public static final String TAG_SEARCH = "SEARCH_ACTIVITY";
	public static final String TAG_CHI = "CHI_ACTIVITY";
	public static final String TAG_CART = "CART_ACTIVITY";
	public static final String TAG_PERSONAL = "PERSONAL_ACTIVITY";

	private com.lurencun.android.system.h exitHelper;

	/**
	 * Implemented by embedded activities that want the results MainActivity receives; see
	 * dispatchActivityResult.
	 */
	public interface ActivityResultHandler {
		void handleActivityResult(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		initView(savedInstanceState);
		setupPush();

		this.messageReceiver = new MessageReceiver();
		// onReceive checks the same action string again, so the receiver reacts only to this
		// action.
		IntentFilter intentFilter = new IntentFilter("com.gartania.android.queueup.updateNewMessage");
		registerReceiver(messageReceiver, intentFilter);
	}

	/**
	 * <p>
	 * Description:启动百度推送并设置自定义通知样式
	 * </p>
	 */
	private void setupPush() {
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		PushManager.startWork(getApplicationContext(), 0,
				MetaDataUtils.getMetaValue(MainActivity.this, "api_key"));
		// getIdentifier looks resources up by name at run time and yields 0 for a missing name, so
		// renaming one of these resources is not caught at compile time.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(),
				resource.getIdentifier("notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	/**
	 * <p>
	 * Description:给newMessageDot 绑定广播
	 * </p>
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.gartania.android.queueup.updateNewMessage".equals(action)) {
				// Index 2 is the personal tab, so the dot stays hidden while that tab is already
				// on screen.
				if (tabHost.getCurrentTab() != 2) {
					newMessageDot.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initView(Bundle savedInstanceState) {
		AppUtils.trace(this.getClass(), "initView");
		exitHelper = new com.lurencun.android.system.h(this);

		tabRadioGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		newMessageDot = (ImageView) findViewById(R.id.home_tab_myinfo_newMessage);

		// dispatchCreate must run before tabHost.setup so that intent-based tab content can be
		// started; the true argument keeps at most one embedded activity resumed.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(activityManager);

		Intent homeIntent = new Intent(this, HomeActivity.class);
		Intent chiIntent = new Intent(this, ChiActivity.class);
		Intent myIntent = new Intent(this, MyInfoActivity.class);

		tabHost.addTab(tabHost.newTabSpec(TAG_MAIN).setIndicator(TAG_MAIN).setContent(homeIntent));

		tabHost.addTab(tabHost.newTabSpec(TAG_CHI).setIndicator(TAG_CHI).setContent(chiIntent));
		tabHost.addTab(tabHost.newTabSpec(TAG_PERSONAL).setIndicator(TAG_PERSONAL).setContent(myIntent));

		tabHost.setCurrentTabByTag(TAG_MAIN);

		// Listener receives when choosing different tab
		tabRadioGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));
	}

	@Override
	protected void onResume() {
		AppUtils.trace(this.getClass(), "onResume");
		super.onResume();
		// Without these dispatches the embedded tab activities would not be resumed or paused
		// along with the host.
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		AppUtils.trace(this.getClass(), "onPause");
		super.onPause();
		// isFinishing tells the embedded activities whether this pause comes before their
		// destruction.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onBackPressed() {
		this.exitHelper.a(4);
	}

	/**
	 * 退出应用时，保存当前用户最后使用应用的时间
	 */
	@Override
	public void finish() {
		// Every finish() call on this activity stores the exit time first.
		AppUtils.setExitTime(System.currentTimeMillis());
		super.finish();
	}

	@Override
	public void finish(View view) {
		// Checking the first radio button fires the group's change listener; if that child is
		// missing or not a RadioButton, the tab is switched by tag directly.
		try {
			((RadioButton) tabRadioGroup.getChildAt(0)).setChecked(true);
		} catch (Exception e) {
			if (tabHost != null)
				tabHost.setCurrentTabByTag("MAIN_ACTIVITY");

			e.printStackTrace();
		}
	}

	public void selectHomeTabSafely() {
		// Same steps as finish(View): selects the home tab through the radio group, falling back
		// to the TabHost.
		try {
			((RadioButton) tabRadioGroup.getChildAt(0)).setChecked(true);
		} catch (Exception e) {
			if (tabHost != null)
				tabHost.setCurrentTabByTag("MAIN_ACTIVITY");
			e.printStackTrace();
		}
	}

	private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = activityManager.getCurrentActivity();
		// Results go only to the tab currently shown; other tabs, or a current one not
		// implementing the interface, get nothing.
		if (activity instanceof ActivityResultHandler) {
			ActivityResultHandler handler = (ActivityResultHandler) activity;
			handler.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dispatchActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (this.messageReceiver != null) {
			// Cleared to null so that a later pass through here does not unregister the receiver
			// twice.
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		// Passing isFinishing lets the embedded activities be destroyed along with the host.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

}
