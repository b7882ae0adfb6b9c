package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoDetailsDeleteClickListener implements View.OnClickListener {

	MyInfoDetailsActivity activity;

	MyInfoDetailsDeleteClickListener(MyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.getDialog();

		// With a null message id no delete request is sent, though the loading dialog was already
		// called.
		if (activity.message.getMessageId() != null) {
			// 发送删除请求
			MyInfoDetailsActivity.deleteMessage(activity, activity.message.getMessageId());
		}
	}

}
