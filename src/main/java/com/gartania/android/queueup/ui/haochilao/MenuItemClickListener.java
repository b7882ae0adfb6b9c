/*
 * Handles a tap in the grid menu: it shows the progress bar, moves the pager and the gallery to
 * that index, and hides the menu, since the grid shares its indexing with both.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;
import android.widget.AdapterView;

	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		final ChiActivity activity;

		MenuItemClickListener(ChiActivity c){
			activity = c;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			activity.progress.setVisibility(View.VISIBLE);
			activity.viewPager.setCurrentItem(arg2);
			activity.gallery.setSelection(arg2);
			activity.hideMenu();
		}
	}
