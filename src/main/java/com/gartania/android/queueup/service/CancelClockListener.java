/*
 * Negative-button listener for the seckill reminder dialog; its click does nothing, so choosing it
 * only closes the dialog.
 */
package com.gartania.android.queueup.service;

import android.content.DialogInterface;

/**
* Dialog的监听器
*
*/
class CancelClockListener implements DialogInterface.OnClickListener {
	final SeckillClockService service;

	CancelClockListener(SeckillClockService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
