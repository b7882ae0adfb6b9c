/*
 * Keeps the character counter of EstimateMainActivity up to date. onTextChanged stores the latest
 * text and afterTextChanged reads its length, writing "n/2000字" to contentSizeText. Above 2000
 * characters it shows a limit toast instead, so the counter keeps its last value.
 */
package com.gartania.android.queueup.ui.estimate;

import android.text.Editable;
import android.text.TextWatcher;

import com.gartania.android.queueup.util.AppUtils;

class EstimateTextWatcher implements TextWatcher{

	final EstimateMainActivity activity;
	private CharSequence text ;
	EstimateTextWatcher(EstimateMainActivity activity){
		this.activity = activity;
		text = "";
	}
	

	@Override
	public void afterTextChanged(Editable arg0) {
		// The boundary is inclusive: 2000 characters shows "2000/2000字", and 2001 shows the toast.
		if(text.length()>2000){
			AppUtils.showShortToast(activity, "你输入的字数已经到达上限");
		}else{
			activity.contentSizeText.setText(text.length()+"/2000字");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s;
	}

}
