/*
 * A ScrollView that never intercepts touch events, so each touch first reaches its children, such
 * as text fields.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EditScrollView extends ScrollView{

	public EditScrollView(Context context) {
		super(context);
	}
	
	public EditScrollView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	public EditScrollView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves drags to the children; this view scrolls only from touches that
		// no child consumes.
		return false;
	}
}
