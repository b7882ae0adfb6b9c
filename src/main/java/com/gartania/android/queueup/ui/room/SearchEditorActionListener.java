/*
 * Runs a room search when the keyboard's search action or Enter fires: stores the edit text as
 * keyword, hides the keyboard, and reloads rooms from page 0 with refreshing set.
 */
package com.gartania.android.queueup.ui.room;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gartania.android.queueup.util.AppUtils;

/**
 * 点击搜索框
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final NewRoomListActivity activity;

	SearchEditorActionListener(NewRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = true;
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				|| actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 点击搜索
			activity.keyword = activity.searchEdit.getText().toString();
			// 隐藏输入法
			AppUtils.hideKeyboard(activity);
			activity.refreshing = true;
			activity.pageIndex = 0;
			activity.loadRooms(activity.pageIndex);
		} else {
			// Returning false for other actions lets the system handle them in its usual way.
			ret = false;
		}
		return ret;
	}

}
