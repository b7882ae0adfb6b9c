/*
 * Adds pinch zoom, drag, double-tap zoom, tap and long-press callbacks to an ImageView by drawing
 * it through a matrix. baseMatrix fits the drawable into the view, suppMatrix holds the user's
 * zoom and pan on top of it, and drawMatrix is their product, which is handed to the view. Touches
 * go to a tap detector and a scale/drag detector whose callbacks change suppMatrix. Each change
 * passes through display, which centres or clamps the image before applying it.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、拖动、双击缩放和单击回调
 */
public class PhotoZoomAttacher implements PhotoZoomer, View.OnTouchListener,
		GestureDetectorCompat.OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

	private final ImageView imageView;
	private final GestureDetector tapDetector;
	private final GestureDetectorCompat scaleDragDetector;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private float minScale = 1.0f;
	private float midScale = 1.75f;
	private float maxScale = 3.0f;
	private boolean allowParentIntercept = true;
	private boolean zoomable = true;
	/**
	 * Last view size seen by onGlobalLayout. Starting at 0 makes the first real layout trigger
	 * update.
	 */
	private int lastWidth;
	private int lastHeight;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;
	private OnMatrixChangeListener matrixChangeListener;
	private View.OnLongClickListener longClickListener;

	public PhotoZoomAttacher(ImageView view) {
		imageView = view;
		view.setOnTouchListener(this);
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scaleDragDetector = GestureDetectorCompat.create(view.getContext(), this);
		tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(imageView);
				}
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// Tap position as a fraction of the displayed image: with rect.left 100, width
					// 400 and x 300, the reported x is 0.5.
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				} else if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Cycles through min, mid and max. With the defaults, a scale of 1.0 goes to 1.75,
				// 1.75 goes to 3.0, and 3.0 goes back to 1.0.
				if (scale < midScale) {
					setScale(midScale, e.getX(), e.getY());
				} else if (scale < maxScale) {
					setScale(maxScale, e.getX(), e.getY());
				} else {
					setScale(minScale, e.getX(), e.getY());
				}
				return true;
			}
		});
		update();
	}

	/**
	 * 图片或大小变化后重新计算初始矩阵
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// Types not matched below, such as CENTER_CROP, use CENTER. Example: an 800x600
			// drawable in a 400x400 area is scaled by 0.5 to 400x300 and offset 50 pixels down.
			Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
			if (scaleType == ImageView.ScaleType.FIT_XY) {
				fit = Matrix.ScaleToFit.FILL;
			} else if (scaleType == ImageView.ScaleType.FIT_START) {
				fit = Matrix.ScaleToFit.START;
			} else if (scaleType == ImageView.ScaleType.FIT_END) {
				fit = Matrix.ScaleToFit.END;
			}
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, width, height), fit);
		}
		// Resetting the user matrix means any new image, size change or scale-type change drops
		// the current zoom and pan.
		suppMatrix.reset();
		display();
	}

	private Matrix getDisplayMatrix() {
		// Applies the base first, then the user's zoom and pan. The same drawMatrix object is
		// reused and overwritten on each call.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private void display() {
		checkBounds();
		imageView.setImageMatrix(getDisplayMatrix());
		if (matrixChangeListener != null && getDisplayRect() != null) {
			matrixChangeListener.onMatrixChanged(getDisplayRect());
		}
	}

	/**
	 * 图片比控件小时居中,比控件大时不留空白
	 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float dx = 0, dy = 0;
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// Example for a 1000-pixel-high view: a 600-high image with top 100 gets dy 100, which
		// centres it at top 200. A 1500-high image with top 50 gets dy -50, so no gap shows above
		// it.
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		if (rect.width() <= width) {
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	@Override
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's intrinsic bounds through the display matrix into the shared
		// displayRect. Each call overwrites that rect, so callers should not hold on to it.
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDisplayMatrix().mapRect(displayRect);
		return displayRect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// When not zoomable or without an image, only the tap detector sees the event.
		if (!zoomable || imageView.getDrawable() == null) {
			return tapDetector.onTouchEvent(ev);
		}
		ViewParent parent = v.getParent();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN && parent != null) {
			// Claims the gesture from the parent on touch-down. onDrag gives it back when the
			// image edge is reached.
			parent.requestDisallowInterceptTouchEvent(true);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
			// When a pinch is released below minScale, the scale snaps back to minScale around the
			// image's centre.
			RectF rect = getDisplayRect();
			setScale(minScale, rect.centerX(), rect.centerY());
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scaleDragDetector.isInProgress()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		display();
		RectF rect = getDisplayRect();
		ViewParent parent = imageView.getParent();
		// With the left edge visible and a rightward drag, or the right edge visible and a
		// leftward drag, the parent may intercept again, which lets a pager turn the page.
		if (allowParentIntercept && parent != null && rect != null
				&& (rect.left >= 0 && dx > 0 || rect.right <= imageView.getWidth() && dx < 0)) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// A fling becomes one drag step of a twentieth of the velocity; for example, a velocityX
		// of 2000 gives dx -100.
		onDrag(-velocityX / 20, -velocityY / 20);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Zooming in stops once the scale reaches maxScale. Zooming out is always allowed here and
		// is corrected to minScale on release.
		if (getScale() < maxScale || scaleFactor < 1.0f) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			display();
		}
	}

	@Override
	public void onGlobalLayout() {
		if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight) {
			lastWidth = imageView.getWidth();
			lastHeight = imageView.getHeight();
			update();
		}
	}

	@Override
	public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
		this.allowParentIntercept = allowParentIntercept;
	}

	@Override
	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	@Override
	public void setMidScale(float midScale) {
		this.midScale = midScale;
	}

	@Override
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	@Override
	public float getMinScale() {
		return minScale;
	}

	@Override
	public float getMidScale() {
		return midScale;
	}

	@Override
	public float getMaxScale() {
		return maxScale;
	}

	@Override
	public float getScale() {
		// Reads only the X scale of the user matrix, so 1.0 means the base fit regardless of the
		// drawable's own size.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public ImageView.ScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		longClickListener = l;
	}

	@Override
	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	@Override
	public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
		matrixChangeListener = listener;
	}

	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		// MATRIX is refused because this class supplies the matrix itself.
		if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
			this.scaleType = scaleType;
			update();
		}
	}

	@Override
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		update();
	}

	@Override
	public void setScale(float scale, float focalX, float focalY) {
		if (zoomable && scale >= minScale && scale <= maxScale) {
			// setScale replaces the whole user matrix, dropping the pan, and display then clamps
			// the result. Out-of-range scales, or any scale on a non-zoomable view, are ignored.
			suppMatrix.setScale(scale, scale, focalX, focalY);
			display();
		}
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public interface OnMatrixChangeListener {
		void onMatrixChanged(RectF rect);
	}
}
