/*
 * Handles a tap on a queue row's cancel button. If the network is connected, it reads the row
 * index and queue id that QueueAdapter2 tagged onto the button and stores both on the adapter. It
 * then opens a two-button dialog whose confirm button runs the adapter's confirmListener.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class CancelClickListener implements android.view.View.OnClickListener
{
	final QueueAdapter2 adapter;

	CancelClickListener(QueueAdapter2 adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		if (!NetworkUtils.isNetworkConnected(adapter.context))
		{
			AppUtils.showShortToast(adapter.context, adapter.context.getString(R.string.no_net));
			return;
		}
		Object position = v.getTag(R.id.queueup_list_item_position);
		if (position == null)
		{
			return;
		}
		// Stored on the adapter because the confirm listener reads it back later to find the row.
		adapter.position = Integer.valueOf(position.toString());
		try
		{
			adapter.cancelQueueId = (Long) v.getTag(R.id.queueup_list_item_id);
			adapter.dialog.showTwoButtons(adapter.context.getString(R.string.confirm_cancel_queue), adapter.context.getString(R.string.confrimbtn_text),
			        adapter.context.getString(R.string.cancelbtn_text), adapter.confirmListener, null);
		}
		catch (Exception e)
		{
			// A queue-id tag that is not a Long ends up here, and the dialog is not opened.
			e.printStackTrace();
			AppUtils.showShortToast(adapter.context, "暂时不能取消!");
		}
	}
}
