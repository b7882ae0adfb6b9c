/*
 * Starts the seckill clock service on every broadcast it receives. The incoming action is only
 * logged, and a new intent with the "com.itsupport.clock" action, limited to this app's package,
 * is passed to startService.
 */
package com.gartania.android.queueup.ui.seckill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartania.android.queueup.util.AppUtils;

public class ClockReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.trace(getClass(), "--->" + intent.getAction());
		intent = new Intent("com.itsupport.clock");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the package makes the action resolve only to a service in this app.
        intent.setPackage("com.gartania.android.queueup.activity");
        context.startService(intent);
	}

}
