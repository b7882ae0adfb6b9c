package com.gartania.android.queueup.ui.directbuy;

import android.text.Editable;
import android.text.TextWatcher;

import com.gartania.android.queueup.activity.R;

/**
 * Shared by the total and excluded-amount fields. It turns the submit button red once either field
 * holds text.
 */
class TotalTextWatcher implements TextWatcher {
	final DirectBuyActivity activity;
	private Boolean lastNonEmpty;

	TotalTextWatcher(DirectBuyActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
	}

	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable editable) {
		// The two texts are joined, so the combined length is 0 only when both fields are empty.
		String value = "";
		if (this.activity.totalEditText != null)
			value = value + this.activity.totalEditText.getText().toString();
		if (this.activity.couponEditText != null)
			value = value + this.activity.couponEditText.getText().toString();
		// Only switch the background when the input goes between empty and non-empty
		boolean nonEmpty = value.length() > 0;
		if (lastNonEmpty != null && lastNonEmpty.booleanValue() == nonEmpty)
			return;
		lastNonEmpty = Boolean.valueOf(nonEmpty);
		// A non-empty combined text sets the red background and an empty one restores
		// the plain one.
		int backgroundRes;
		if (value.length() > 0)
			backgroundRes = R.drawable.buy_order_submit_red;
		else
			backgroundRes = R.drawable.buy_order_submit;
		this.activity.submitButton.setBackgroundResource(backgroundRes);
	}
}
