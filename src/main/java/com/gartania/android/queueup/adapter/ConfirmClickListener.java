/*
 * Runs when the cancel dialog is confirmed. It first checks that the row chosen by
 * CancelClickListener still holds the same queue entry. Only then does it post a cancel request
 * built from that entry, with the response going to the adapter's callback.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.bean.QueueInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

class ConfirmClickListener implements android.view.View.OnClickListener
{
	final QueueAdapter2 adapter;

	ConfirmClickListener(QueueAdapter2 adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		// The list may have been replaced or shortened after the dialog opened, so a stored index
		// past the end is refused.
		if (adapter.queues.size() == 0 || adapter.position > adapter.queues.size() - 1)
		{
			AppUtils.showShortToast(adapter.context, "对不起,此队列已经被叫号，不能取消!");
			return;
		}
		try
		{
			long queuedId = ((QueueInfo)adapter.queues.get(adapter.position)).getQueueId();
			// A different id at the same index means the entry the user picked is no longer there,
			// so nothing is sent.
			if (queuedId != adapter.cancelQueueId.longValue())
			{
				AppUtils.showShortToast(adapter.context, "对不起,此队列已经被叫号，不能取消!");
				return;
			}
			adapter.dialog.dismiss();

			long uid = ((QueueInfo) adapter.queues.get(adapter.position)).getUserId();
			String mobile = ((QueueInfo) adapter.queues.get(adapter.position)).getMobileNbr();

			RequestParams params = adapter.requestBuilder.cancelQueue(Long.valueOf(queuedId), Long.valueOf(uid), mobile);
			// The request is asynchronous; its outcome is reported only through adapter.callback.
			adapter.http.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, adapter.callback);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
