// Stand-in for the lurencun helper library's press-back-twice-to-exit helper: the first back press shows a hint,
// a second one within two seconds finishes the activity.
package com.lurencun.android.system;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class h {
	private static final long WINDOW_MS = 2000;
	private final Activity activity;
	private long lastPress;

	public h(Activity activity) {
		this.activity = activity;
	}

	/** Handles a key press; returns whether it was the back key. */
	public boolean a(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (now - lastPress < WINDOW_MS) {
			activity.finish();
		} else {
			lastPress = now;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
