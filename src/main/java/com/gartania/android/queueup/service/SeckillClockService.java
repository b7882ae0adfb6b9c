/*
 * Bound and started service that shows seckill reminders for the clocks the current user has
 * saved. Given a current time, onStartCommand reloads every saved clock from the database;
 * otherwise it adds or cancels a single clock by detail id. Each pending reminder is a ClockTask
 * kept in pendingTasks and run by one Timer. When a task fires, it hands itself to the Handler,
 * which runs handleSeckillDue on the main thread to show a system alert dialog and delete the
 * saved clock. onDestroy cancels all tasks and the timer.
 */
package com.gartania.android.queueup.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.activity.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒杀定时提醒服务
 */
public class SeckillClockService extends Service {
	// 定时器，利用该定时器进行提醒消息处理
	private Timer timer = new Timer();

	// 待处理任务的Map
	private Map<Long, TimerTask> pendingTasks = new HashMap<Long, TimerTask>();

	SeckillClockBinder binder = new SeckillClockBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class SeckillClockBinder extends Binder {
		public SeckillClockService getService() {
			return SeckillClockService.this;
		}
	}

	/** 通知栏管理对象 */
	private NotificationManager notificationManager;

	/**
	 * 用户ID
	 */
	private String userId;

	/** 秒杀产品名称 */
	private String productName;

	@Override
	public void onCreate() {
		// Current user info must be set before the service is created; this id scopes every
		// database query and delete below.
		userId = AppUtils.getCurrentUserInfo().getUserId().toString();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long curTime = 0;
		boolean isCancleClock = false;
		boolean isAdd = false;
		long detailId = 0;
		long timeSecond = 0;
		// A null intent, as on a restart, leaves every value at zero or false, so the call does
		// nothing.
		if (intent != null) {
			curTime = intent.getLongExtra("currentTime", 0);
			isCancleClock = intent.getBooleanExtra("isCancleClock", false);
			isAdd = intent.getBooleanExtra("isAdd", false);
			detailId = intent.getLongExtra("seckillDetailId", 0);
			timeSecond = intent.getLongExtra("timeSecond", 0);
		}
		if (curTime != 0) {
			Cursor cursor = QueueApplication.getInstance().getHelper()
					.querySeckillClocks(userId + "");
			while (cursor.moveToNext()) {
				long seckillDetailId = cursor.getLong(cursor
						.getColumnIndex("seckill_detail_id"));
				long seckillTime = cursor.getLong(cursor
						.getColumnIndex("seckill_start_time"));
				// Times are in milliseconds, as Timer expects. A start 90 000 ms after curTime
				// gives a delay of 30 000 ms, one 40 000 ms after gives 0, and a start already
				// passed is handled at once.
				long timeSecond2 = seckillTime - curTime;
				if (timeSecond2 <= 0) {
					handleSeckillDue(seckillDetailId);
				} else {
					TimerTask task = new ClockTask(seckillDetailId, cursor.getString(cursor
							.getColumnIndex("seckill_product_name")));
					// Replacing and cancelling any earlier task for the same id keeps a repeated
					// reload from firing one reminder twice.
					TimerTask oldTask = pendingTasks.put(seckillDetailId, task);
					if (oldTask != null) {
						oldTask.cancel();
					}
					// 提前一分钟提醒，不足一分钟则立即提醒
					this.scheduleTask(Math.max(timeSecond2 - 60 * 1000, 0), task);
				}
			}
			cursor.close();
			QueueApplication.getInstance().getHelper().closeDb();
		} else {
			if (isAdd) {
				if (timeSecond <= 0) {
					handleSeckillDue(detailId);
				} else {
					// There is no product name and no one-minute lead here: the delay is used as
					// given, and the name is read from the database when the task fires.
					TimerTask task_1 = new ClockTask(detailId, null);
					pendingTasks.put(detailId, task_1);
					// 将提醒任务加入定时器
					this.scheduleTask(timeSecond, task_1);
				}
			}
			// Checked after the add branch; it deletes the record, then cancels and forgets any
			// scheduled task for that id.
			if (isCancleClock) {
				deleteClockRecord(detailId);
				TimerTask task_1 = pendingTasks.get(detailId);
				if (task_1 != null) {
					task_1.cancel();
				}
				pendingTasks.remove(detailId);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class ClockTask extends TimerTask {
		private long seckillDetailId;
		// 提醒时该条目可能已被ClockService删除，名称在设置时取得
		private String productName;

		public ClockTask(long seckillDetailId, String productName) {
			this.seckillDetailId = seckillDetailId;
			this.productName = productName;
		}

		@Override
		public void run() {
			// run executes on the Timer's own thread, so the work is posted to the Handler,
			// created with the service on the main thread, where the dialog can be shown.
			Message message = new Message();
			message.what = 1;
			message.obj = this;
			handler.sendMessage(message);
		}
	}

	/**
	 * 
	 * 提醒处理方法
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ClockTask task = (ClockTask) msg.obj;
			// The task's name serves as a fallback, because handleSeckillDue overwrites it
			// whenever the database row still exists.
			productName = task.productName;
			handleSeckillDue(task.seckillDetailId);
			super.handleMessage(msg);
		}

	};

	private void handleSeckillDue(long seckillDetailId) {
		Cursor cursor = QueueApplication.getInstance().getHelper()
				.getWritableDatabase()
				.query("SECKILL_CLOCK_INFO", null, "user_id=? and seckill_detail_id=?",
						new String[] { userId,seckillDetailId + "" }, null, null, null);
		// Without a matching row, productName keeps its previous value.
		if (cursor.moveToFirst()) {
			productName = cursor.getString(cursor
					.getColumnIndex("seckill_product_name"));
		}
		cursor.close();
		QueueApplication.getInstance().getHelper().closeDb();
		showSeckillDialog(productName);
		// Deleting after showing means a later reload by current time won't show this reminder
		// again.
		deleteClockRecord(seckillDetailId);
	}

	private void deleteClockRecord(long seckillDetailId) {
		QueueApplication.getInstance().getHelper()
				.deleteSeckillClock(userId, seckillDetailId);
	}

	/**
	 * 推送通知
	 */
	private void showClockNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		String text = "您设置的" + productName + "秒杀即将开始!";
		Notification notification = new Notification(R.drawable.ic_launcher,
				text, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// No content intent is given, so tapping only auto-cancels it, and the fixed id replaces
		// any earlier notification from the app.
		notification.setLatestEventInfo(this, "秒杀提醒", text, null);
		if (notificationManager != null) {
			notificationManager.notify(R.string.app_name, notification);
		}
	}

	/**
	 * 秒杀提醒
	 * 
	 * @param productName
	 *            产品名称
	 */
	private void showSeckillDialog(String productName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您设置的" + productName + "秒杀即将开始!");
		builder.setTitle("好吃佬秒杀提醒");
		builder.setPositiveButton("去秒杀", new GoToSeckillListener(this));
		builder.setNegativeButton("放弃", new CancelClockListener(this));
		AlertDialog alert = builder.create();
		// A service has no activity window, so the dialog uses the system alert window type, which
		// requires the system alert window permission.
		alert.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// The user must pick one of the two buttons to close the dialog.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * 将新任务加入定时器
	 * 
	 * @param timeSecond
	 *            任务提醒时间
	 * @param task
	 */
	public void scheduleTask(long timeSecond, TimerTask task) {
		// The delay is in milliseconds despite the parameter name. A Timer task can be scheduled
		// only once, which is why each caller builds a new ClockTask.
		this.timer.schedule(task, timeSecond);
	}

	/**
	 * 停止服务的时候调用
	 */
	@Override
	public void onDestroy() {
		// 停止所有的计划任务
		for (Iterator<Entry<Long, TimerTask>> iterator = pendingTasks
				.entrySet().iterator(); iterator.hasNext();) {
			TimerTask task = iterator.next().getValue();
			task.cancel();
		}
		// 清空定时任务哈希表
		pendingTasks.clear();
		pendingTasks = null;
		// 停止定时器
		timer.cancel();
		// After cancel the Timer accepts no new tasks, so the service can't schedule anything once
		// destroyed.
		timer = null;
		super.onDestroy();
	}
}
