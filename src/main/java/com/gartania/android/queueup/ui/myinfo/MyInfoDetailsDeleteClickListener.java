package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoDetailsDeleteClickListener implements View.OnClickListener {

	MyInfoDetailsActivity activity;

	MyInfoDetailsDeleteClickListener(MyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialogHelper.dismiss();

		// With a null message id no delete request is sent, though the dialog was already
		// closed.
		if (activity.msgInfo.getMessageId() != null) {
			// 发送删除请求
			activity.deleteMessage(activity.msgInfo.getMessageId());
		}
	}

}
