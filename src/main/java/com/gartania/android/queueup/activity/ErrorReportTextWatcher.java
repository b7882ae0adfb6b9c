/*
 * Keeps the error report's character counter in step with the text field, shown as the current
 * length over 500.
 */
package com.gartania.android.queueup.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ErrorReportTextWatcher implements TextWatcher {

	final ErrorReportActivity activity;
	private String lastText;

	ErrorReportTextWatcher(ErrorReportActivity errorreportactivity) {
		super();
		activity = errorreportactivity;
		lastText = "";
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// Android calls onTextChanged before afterTextChanged for each edit, so the cached text is
		// current when the counter is redrawn.
		lastText = charsequence.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Typing abc shows 3/500字; length counts UTF-16 chars, and nothing here blocks input past
		// 500.
		activity.contentSizeView.setText((new StringBuilder(String.valueOf(lastText
				.length()))).append("/500字").toString());
	}
}
