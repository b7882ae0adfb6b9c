/*
 * Jumps the pager to the thumbnail tapped in the gallery strip, showing the progress bar until
 * that page's image arrives.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final ChiActivity activity;

	GalleryItemClickListener(ChiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Set before setCurrentItem, so the resulting onPageSelected does not set the gallery
		// selection again.
		activity.suppressGallerySync = true;
		activity.progress.setVisibility(View.VISIBLE);
		activity.viewPager.setCurrentItem(arg2);
	}
}
