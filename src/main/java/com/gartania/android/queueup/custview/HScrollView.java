/*
 * A HorizontalScrollView that lets content be dragged or flung up to 280 px further past each
 * horizontal edge than the framework's own overscroll limit.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView {

	private static final int MAX_SCROLL_HEIGHT = 280; // 在回弹的过程中，最多能够滚动280像素的距离。
	boolean isFling = false;
	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public int computeHorizontalScrollOffset() {
		return super.computeHorizontalScrollOffset();
	}
	

	@Override
	public int computeHorizontalScrollRange() {
		return super.computeHorizontalScrollRange();
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		int newScrollX = scrollX + deltaX; // 对当前的scrollX的值进行计算，判断是否需要进行修正
		int newScrollY = scrollY + deltaY;// 对当前的scrollY的值进行计算，判断是否需要进行修正
		// Horizontal bounds are widened by 280 px on each side; e.g. range 1000 and max overscroll
		// 0 give -280 to 1280.
		int left = -maxOverScrollX - 280; //最大的左边界
		int right = maxOverScrollX + scrollRangeX + 280; //最大的右边界
		// Vertical bounds keep the framework limits.
		int top = -maxOverScrollY;  //最大的上边界
		int bottom = maxOverScrollY + scrollRangeY; //最大的下边界
		boolean clampedX = false;
		if (newScrollX > right) {
			newScrollX = right;
			clampedX = true;
		} else if (newScrollX < left) {
			newScrollX = left;
			clampedX = true;			
		}
		boolean clampedY = false;
		if (newScrollY > bottom) {
			newScrollY = bottom;
			clampedY = true;
		} else if (newScrollY < top) {
			newScrollY = top;
			clampedY = true;			
		}
		// The clamped position goes through onOverScrolled, and the return value reports a clamp
		// on either axis.
		onOverScrolled(newScrollX, newScrollY, clampedX, clampedY);
		return clampedX||clampedY;
	}
}
