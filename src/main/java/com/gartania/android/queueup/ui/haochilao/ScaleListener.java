/*
 * Forwards each pinch-zoom step from the platform ScaleGestureDetector to the listener held by the
 * given GestureDetectorCompat, passing the scale factor and the gesture's focus point.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.ScaleGestureDetector;

/**
 * 双指缩放手势交给GestureDetectorCompat的监听
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final GestureDetectorCompat detector;

	ScaleListener(GestureDetectorCompat detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		float scaleFactor = scaleDetector.getScaleFactor();
		// A NaN or infinite factor is dropped and reported as unhandled, so the listener only ever
		// receives finite scale steps.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
			return false;
		}
		detector.listener.onScale(scaleFactor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
