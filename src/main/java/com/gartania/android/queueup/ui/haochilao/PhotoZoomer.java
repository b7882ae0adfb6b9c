/*
 * Declares the zoom controls a photo view exposes: min, mid and max scale bounds, the current
 * scale and display rectangle, the scale type, whether zooming is on, and listeners for taps, long
 * clicks and matrix changes.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface PhotoZoomer {
	/**
	 * Chooses whether a parent such as the pager may take over the touch when the image is at an
	 * edge.
	 */
	void setAllowParentInterceptOnEdge(boolean allowParentIntercept);

	void setMinScale(float minScale);

	void setMidScale(float midScale);

	void setMaxScale(float maxScale);

	float getMinScale();

	float getMidScale();

	float getMaxScale();

	float getScale();

	ImageView.ScaleType getScaleType();

	void setOnLongClickListener(View.OnLongClickListener l);

	void setOnPhotoTapListener(PhotoZoomAttacher.OnPhotoTapListener listener);

	void setOnViewTapListener(PhotoZoomAttacher.OnViewTapListener listener);

	void setOnMatrixChangeListener(PhotoZoomAttacher.OnMatrixChangeListener listener);

	void setScaleType(ImageView.ScaleType scaleType);

	void setZoomable(boolean zoomable);

	/**
	 * Sets the scale around the given focal point.
	 */
	void setScale(float scale, float focalX,
			float focalY);

	RectF getDisplayRect();

	boolean isZoomable();

}
