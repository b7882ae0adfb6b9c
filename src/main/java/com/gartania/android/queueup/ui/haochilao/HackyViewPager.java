/*
 * ViewPager that swallows the IllegalArgumentException its touch interception can throw during
 * multi-touch zooming. It returns false, so that event is not intercepted and goes on to the
 * children.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时多点触控会让ViewPager抛出IllegalArgumentException,这里忽略该异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
