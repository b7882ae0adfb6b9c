/*
 * Positive-button listener for the seckill reminder dialog: it opens SeckillListActivity from the
 * owning service's context and adds NEW_TASK because a service has no task of its own.
 */
package com.gartania.android.queueup.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartania.android.queueup.ui.seckill.SeckillListActivity;

/**
 * Dialog的监听器
 * 
 */
class GoToSeckillListener implements DialogInterface.OnClickListener {
	final SeckillClockService service;

	GoToSeckillListener(SeckillClockService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(service.getApplicationContext(),
				SeckillListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
		
	}
}
