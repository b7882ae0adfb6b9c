/*
 * ImageView whose zoom and pan are handled by a PhotoZoomAttacher created in the constructor;
 * every zoom setter and getter forwards to it. The image setters refresh the attacher, so the fit
 * is recomputed for each new picture.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的杂志页面,缩放交给PhotoZoomAttacher
 */
public class PhotoView extends ImageView implements PhotoZoomer {

	private PhotoZoomAttacher attacher;
	/**
	 * Holds a scale type requested before the attacher exists, such as one the ImageView
	 * constructor applies from XML attributes. The field has no initializer, so the value survives
	 * until the constructor body applies it.
	 */
	private ScaleType pendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX mode makes the view draw with the matrix the attacher sets. The call goes to
		// super so it is not routed to the attacher, which rejects MATRIX.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoZoomAttacher(this);
		if (pendingScaleType != null) {
			attacher.setScaleType(pendingScaleType);
		}
	}

	/**
	 * 单击页面时的点击反馈
	 */
	public void handleTap() {
		performClick();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The attacher is still null while the superclass constructor sets an image from
		// attributes.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (attacher != null) {
			attacher.setScaleType(scaleType);
		} else {
			pendingScaleType = scaleType;
		}
	}

	@Override
	public ScaleType getScaleType() {
		// Falls back to the superclass value during construction, before the attacher exists.
		return attacher != null ? attacher.getScaleType() : super.getScaleType();
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
		// Unlike the image setters, these delegations assume the attacher exists, which holds once
		// construction is done.
		attacher.setAllowParentInterceptOnEdge(allowParentIntercept);
	}

	@Override
	public void setMinScale(float minScale) {
		attacher.setMinScale(minScale);
	}

	@Override
	public void setMidScale(float midScale) {
		attacher.setMidScale(midScale);
	}

	@Override
	public void setMaxScale(float maxScale) {
		attacher.setMaxScale(maxScale);
	}

	@Override
	public float getMinScale() {
		return attacher.getMinScale();
	}

	@Override
	public float getMidScale() {
		return attacher.getMidScale();
	}

	@Override
	public float getMaxScale() {
		return attacher.getMaxScale();
	}

	@Override
	public float getScale() {
		return attacher.getScale();
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		attacher.setOnLongClickListener(l);
	}

	@Override
	public void setOnPhotoTapListener(PhotoZoomAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setOnViewTapListener(PhotoZoomAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnMatrixChangeListener(PhotoZoomAttacher.OnMatrixChangeListener listener) {
		attacher.setOnMatrixChangeListener(listener);
	}

	@Override
	public void setZoomable(boolean zoomable) {
		attacher.setZoomable(zoomable);
	}

	@Override
	public void setScale(float scale, float focalX, float focalY) {
		attacher.setScale(scale, focalX, focalY);
	}

	@Override
	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}

	@Override
	public boolean isZoomable() {
		return attacher.isZoomable();
	}
}
