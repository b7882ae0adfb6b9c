/*
 * Empties the activity's password field on the first text change made while a saved user is
 * flagged.
 */
package com.gartania.android.queueup.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginPasswordWatcher implements TextWatcher {
	final LoginActivity activity;

	LoginPasswordWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// hasSavedUser works as a one-shot switch: the first change empties passwordEdit and turns
		// the flag off, so later changes pass through untouched.
		if (activity.hasSavedUser) {
			activity.passwordEdit.setText("");
			activity.hasSavedUser = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
