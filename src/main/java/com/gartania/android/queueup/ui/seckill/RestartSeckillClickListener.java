/*
 * Click handler for the ClockService dialog. When the app is in the foreground it opens
 * SeckillListActivity; when the app is in the background it opens the welcome page. In both cases
 * it then dismisses the dialog.
 */
package com.gartania.android.queueup.ui.seckill;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.WelcomePage;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

/**
 * 点击进入秒杀界面
 */
class RestartSeckillClickListener implements View.OnClickListener {

	private final ClockService owner;

	RestartSeckillClickListener(ClockService clockService) {
		owner = clockService;
	}

	@Override
	public void onClick(View v) {
		// 判断应用是否位于前台
		if (!AppUtils.isAppInBackground(owner.getApplicationContext())) {
			ActivityManager manager = (ActivityManager) owner
					.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most the top task. Its top activity is checked so a
			// list screen already on top is not opened again; an empty result starts nothing.
			List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
			if (!taskList.isEmpty()) {
				ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
				// 得到当前界面的activity
				String cacheActivityName = taskInfo.topActivity.getClassName();
				if (!SeckillListActivity.class.getName().equals(cacheActivityName)) {
					Intent seckillListIntent = new Intent(
							owner.getApplicationContext(),
							SeckillListActivity.class);
					seckillListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					owner.startActivity(seckillListIntent);
				}
			}
		} else {
			Intent intent = new Intent(owner.getApplicationContext(),
					WelcomePage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.startActivity(intent);
		}
		// The dialog is dismissed on every path, whichever screen was opened or if none was.
		if (owner.dialog != null) {
			owner.dialog.dismiss();
		}
	}
}
