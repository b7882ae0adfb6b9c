/*
 * Background service that keeps the current user's seckill reminders in step with
 * SeckillClockProvider. On creation it loads the user's reminders, ordered by start time, and
 * registers a content observer. Each insert or delete in the provider notifies that observer,
 * which clears and reloads the list and runs scheduleCheck again. scheduleCheck cancels any
 * pending ClockTask and, when reminders exist, posts a seckill configuration request whose
 * response goes to ClockSetupCallBack. When a ClockTask runs, the static listeners receive the
 * seckillId, a notification and a system-level dialog are shown, and the reminder row is deleted,
 * which starts the reload cycle again.
 */
package com.gartania.android.queueup.ui.seckill;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.SeckillClockInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.gartania.android.queueup.util.AppConstants;

public class ClockService extends Service {
	
	/**
	 * Callback for in-app screens that react when a reminder fires.
	 */
	public static interface ClockListener {
		public void onRemind(Long seckillId);
	}
	
	/**
	 * Static and shared across the process. Callers add and remove listeners themselves, and
	 * notifyListeners walks the list on the timer thread.
	 */
	public static List<ClockListener> listeners = new ArrayList<ClockListener>(); 

	/**
	 * The logged-in user's reminders, earliest start time first, because the provider query sorts
	 * on seckill_start_time.
	 */
	List<SeckillClockInfo> clocks;
	Timer timer;
	ClockTask clockTask;
	private ClockObserver observer;
	
	private HttpUtils httpUtils = new HttpUtils();
	private NotificationManager notificationManager;
	
	private Handler handler = new Handler();
	/**
	 * Id of the reminder being fired; it is used for the listener call, the notification id and
	 * the delete selection.
	 */
	Long seckillId;
	String countdownSeconds;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.trace(getClass(), "--->onCreate");
		setUp();
		// 注册监听器
		getContentResolver().registerContentObserver(SeckillClockProvider.CONTENT_URI, true, observer);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.trace(getClass(), "--->onStartCommand");
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	private void setUp() {
		// The observer is built with the handler created with the service, so onChange, and the
		// reload it triggers, run on that handler's thread.
		observer = new ClockObserver(handler);
		if(timer == null)
		    timer = new Timer();
		reloadClocks();
	}

	private void reloadClocks() {
		loadClocks();
		scheduleCheck();
	}
	
	/**
	 * Relies on the list being sorted by start time, so index 0 is the earliest reminder;
	 * scheduleCheck then runs for those that remain.
	 */
	final void removeFirstClock() {
		if(clocks != null && !clocks.isEmpty())
			clocks.remove(0);
		scheduleCheck();
	}
	
	/**
	 * Called on each provider change. It drops the cached list and any pending task before
	 * reloading, so an added or deleted reminder takes effect at once.
	 */
	private void onClockChanged() {
		if(clocks != null && !clocks.isEmpty()) 
            clocks.clear();
        if(clockTask != null) {
            clockTask.cancel();
            clockTask = null;
        }
        if(timer != null)
            timer.purge();
        loadClocks();
		scheduleCheck();
	}
	
	private void releaseTimer() {
		if(clocks != null && !clocks.isEmpty()) 
		    clocks.clear();
		if(clockTask != null) {
		    clockTask.cancel();
		    clockTask = null;
		}
		if(timer != null)
		    timer.purge();	
		// Cancelling the timer ends its thread; this runs only from onDestroy.
		timer.cancel();
		timer = null;
	}

	class ClockTask extends TimerTask {
		@Override
		public void run() {
			triggerAlarm();
		}
	}
	
	private void loadClocks() {
		if(clocks == null)
		    clocks = new ArrayList<SeckillClockInfo>();
        clocks.clear();
        // A logged-out user gets an empty list, so scheduleCheck sends no request.
        if(AppUtils.isLoggedIn()) {
        	// The user id is the only selection argument; the provider ignores the passed
        	// selection and applies "user_id=?" itself.
        	Cursor c = getContentResolver().query(
        			SeckillClockProvider.CONTENT_URI, 
        			null, 
        			null, 
        			new String[]{AppUtils.getUserId()}, 
        			null);
    	    while(c.moveToNext()) {
    	    	SeckillClockInfo rd = new SeckillClockInfo();
    	        rd.setRemindTime(c.getLong(c.getColumnIndex("seckill_start_time")));
    	        rd.setSeckillId(c.getLong(c.getColumnIndex("seckill_detail_id")));
    	        rd.setProductName(c.getString(c.getColumnIndex("seckill_product_name")));
    	        clocks.add(rd);
    	    }
    	    // Closed once every row has been copied into a SeckillClockInfo.
    	    c.close();
        }
	}

	private void uploadClocks() {
		RequestParams params = QueueApplication.requestApi.querySeckillConfig();
		
		// The request runs asynchronously; ClockSetupCallBack receives this service and handles
		// the response.
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
			params,
			new ClockSetupCallBack(ClockService.this));
	}
	
	class ClockObserver extends ContentObserver {

		public ClockObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			AppUtils.trace(getClass(), "--->onChange=" + selfChange);
			// This also runs for the service's own deletes, so each fired reminder leads to a
			// fresh load.
			onClockChanged();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops a late change from reloading the list after the timer is
		// released.
		getContentResolver().unregisterContentObserver(observer);
		releaseTimer();
		Intent restartService = new Intent("com.itsupport.clock.destory");
		sendBroadcast(restartService);
	}
	
	private void scheduleCheck() {
		if (clockTask != null) {
			clockTask.cancel();
			clockTask = null;
		}

		if (timer != null)
			timer.purge();

		if (clocks != null && !clocks.isEmpty())
			uploadClocks();
	}

	/**
	 * Listeners are notified while seckillId still names this reminder. Its row is then deleted,
	 * which notifies the observer to reload and schedule the next reminder.
	 */
	private void triggerAlarm() {
		AppUtils.trace(getClass(), "--------------->Clock ");
		notifyListeners();
		deleteClock();
	}

	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onRemind(seckillId);
		}
		String msg = "您设置的" + countdownSeconds
				+ "秒杀即将开始!";
		showNotification(msg);
		showDialogInBackground(msg);
	}
	
	Dialog dialog;
	
	/**
	 * Created with the service, so the messages it receives are handled on that thread, where the
	 * dialog is built and shown.
	 */
	Handler dialogHandler = new Handler(){
		@Override
		public void handleMessage(Message mesg) {
			super.handleMessage(mesg);
			String content = mesg.obj.toString();
			// The dialog is built once and reused; later messages only change its text and show it
			// again.
			if(dialog == null) {
				// With only an application context there is no activity window. The
				// TYPE_SYSTEM_ALERT window type set below lets the dialog appear over other apps
				// and needs the system alert window permission.
				dialog = new Dialog(getApplicationContext());
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				View v = inflater.inflate(R.layout.alert_dialog, null);
				v.setPadding(0, 0, 0, 0);
				LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.dialog_top_ll);
				TextView tv = (TextView) v.findViewById(R.id.dialog_top);
				Button confirmBtn =(Button) v.findViewById(R.id.dialog_confirm);
				Button cancelBtn =(Button) v.findViewById(R.id.dialog_cancle);
				
				topLayout.setVisibility(View.VISIBLE);
				tv.setText("好吃佬秒杀提醒");
				confirmBtn.setText("去秒杀");
				cancelBtn.setText("放弃");
				confirmBtn.setOnClickListener(new RestartSeckillClickListener(ClockService.this));
				cancelBtn.setOnClickListener(new DismissDialogClickListener(ClockService.this));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);			
				// Touching outside does not dismiss it; the user must press one of the two
				// buttons.
				dialog.setCanceledOnTouchOutside(false);
				
			}
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(content);
			dialog.show();
		}
	};

	private void showDialogInBackground(String msg) {
		// SendMessageTask receives the message on a new thread, so this call returns at once to
		// the timer thread.
		new Thread(new SendMessageTask(this, msg)).start();
	}

	
	private void showNotification(String msg) {
		if (null == notificationManager) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification noti = new Notification(com.gartania.android.queueup.activity.R.drawable.ic_launcher, msg, System.currentTimeMillis());
		// The default sound is added to the defaults, and flags is assigned outright, so
		// FLAG_AUTO_CANCEL is the only flag set.
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		
		noti.setLatestEventInfo(this, "秒杀提醒", msg, null);
		if (null != notificationManager)
			notificationManager.notify(seckillId.intValue(), noti);
	}
	private void deleteClock() {
		// Matches only this seckill's row for the current user, so other users' reminders for the
		// same seckill stay.
		getContentResolver().delete(
			SeckillClockProvider.CONTENT_URI, 
			"seckill_detail_id =? and user_id = ?", 
			new String[] {seckillId.toString(), AppUtils.getUserId()});
	}
	
}
