/*
 * A ViewPager that can turn the pages on either side of a scroll like the faces of a cube. Each
 * page object must first be registered by position through setObjectForPosition. onPageScrolled
 * then looks up the objects for the two pages in view, matches each to a child view through the
 * adapter's isViewFromObject, and sets its pivot and Y rotation before the base class handles the
 * scroll. With the Standard effect no view is changed.
 */
package com.gartania.android.queueup.activity.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 带翻页特效的ViewPager
 */
public class JazzyViewPager extends android.support.v4.view.ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	/**
	 * Position-to-page-object map filled by setObjectForPosition; a later put for the same
	 * position replaces the earlier one, and nothing here removes entries.
	 */
	private Map<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.CubeOut) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				// The left page hinges on its right edge and the right page on its left edge.
				// Example: offset 0.5 turns the left page -45° and the right page 45°, while at
				// offset 0 the right page stands edge-on at 90°.
				left.setRotationY(-90.0f * offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				right.setRotationY(90.0f * (1 - offset));
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
