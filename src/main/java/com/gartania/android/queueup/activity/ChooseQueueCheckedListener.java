/*
 * Records the radio selection on the queue-choosing activity and logs it.
 */
package com.gartania.android.queueup.activity;

import android.widget.RadioGroup;

import com.gartania.android.queueup.util.AppUtils;

class ChooseQueueCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final ChooseQueueActivity activity;

	ChooseQueueCheckedListener(ChooseQueueActivity choosequeueactivity) {
		super();
		activity = choosequeueactivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		// RadioGroup passes the checked button's view id here, not its position, and that id is
		// stored as is in selectedIndex.
		activity.selectedIndex = i;
		AppUtils.trace(getClass(), (new StringBuilder("mCheckedId = ")).append(activity.selectedIndex).toString());
	}
}
