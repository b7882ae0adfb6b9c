/*
 * Click handler for the delete-confirmation button: it closes the adapter's dialog, then asks the
 * adapter to delete the message at its stored position if that message has an id.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final MyInfoAdapter adapter;
	private final int position;
	
	DeleteClickListener(MyInfoAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		adapter.dialog.dismiss();
		
		if (adapter.messages.get(position).getMessageId() != null) {
			adapter.deleteMessage(adapter.messages.get(position).getMessageId());
		}
	}
}
