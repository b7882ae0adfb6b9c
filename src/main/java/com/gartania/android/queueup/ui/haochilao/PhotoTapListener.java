/*
 * Toggles the header and gallery strip on each photo tap, after letting the tapped PhotoView
 * handle the tap itself.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;

class PhotoTapListener implements PhotoZoomAttacher.OnPhotoTapListener {
	final ChiActivity activity;

	PhotoTapListener(ChiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		PhotoView view2 = (PhotoView) view;
		view2.handleTap();
		if (activity.barsVisible){
			activity.hideBars();
		}
		else {
			activity.showBars();
		}
	}
}
