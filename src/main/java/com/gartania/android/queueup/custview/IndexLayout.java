/*
 * A ViewGroup that places its first four children at fixed fractions of its right and bottom
 * edges; any later child is measured but never laid out.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gartania.android.queueup.util.AppUtils;

public class IndexLayout extends ViewGroup {

	/**
	 * Pixel margin that sets the top of the first child and the gap above the third.
	 */
	private static final int ITEM_MARGIN = 60;

	public IndexLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = getChildAt(i);
			// Zero specs mean UNSPECIFIED with size 0, so each child takes its own size; only the
			// fourth child's measured size is used in layout.
			child.measure(0, 0);// 不约束
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		{
			int childCount = getChildCount();
			// With fewer than four children an error is logged and nothing is laid out.
			if (childCount < 4) {
				AppUtils.logError(getClass(), "Error : current number of child is " + childCount + ", the number of child  must is 4");
				return;
			}
			View child1 = getChildAt(0);
			View child2 = getChildAt(1);
			View child3 = getChildAt(2);
			View child4 = getChildAt(3);

			// r and b are used as width and height; e.g. r=800 gives halfWidth 400 and offset
			// 800/8/3 = 33.
			int halfWidth = r / 2;
			int halfSize = r / 2;
			int offset = r / 8 / 3;
			child1.layout(offset, ITEM_MARGIN, halfWidth + offset, halfSize + ITEM_MARGIN);

			// 第二、四个子控件的顶部位置
			int top = (b / 2 - ITEM_MARGIN) / 2;
			child2.layout(halfWidth + offset, top, r / 2 + offset + halfWidth * 7 / 8, halfSize * 7 / 8 + top);

			child4.layout(r / 2 + halfWidth * 3 / 4, top,
					r / 2 + offset + halfWidth * 3 / 4 + child4.getMeasuredWidth(),
					top + child4.getMeasuredHeight());

			// The third child starts 10 px below the first child's bottom edge, which is halfSize
			// + ITEM_MARGIN.
			child3.layout(r / 4 + offset, halfWidth + ITEM_MARGIN + 10,
					halfWidth * 3 / 4 + offset + r / 4,
					halfWidth * 3 / 4 + (halfWidth + ITEM_MARGIN + 10));

		}

	}

}
