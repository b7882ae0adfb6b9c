/*
 * Switches MainActivity's TabHost to the tab whose tag matches the checked bottom radio button.
 */
package com.gartania.android.queueup.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.gartania.android.queueup.activity.R;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home_tab_main:
			activity.tabHost.setCurrentTabByTag("MAIN_ACTIVITY");
			break;

		case R.id.home_tab_chi:
			activity.tabHost.setCurrentTabByTag("CHI_ACTIVITY");
			break;

		// Choosing the personal tab also hides the new-message dot; the other tabs leave the dot
		// as it is.
		case R.id.home_tab_myinfo:
			// 隐藏小红点
			activity.newMessageDot.setVisibility(View.GONE);
			activity.tabHost.setCurrentTabByTag("PERSONAL_ACTIVITY");
			break;
		// An unrecognised id changes nothing.
		default:
			break;
		}
	}
}
