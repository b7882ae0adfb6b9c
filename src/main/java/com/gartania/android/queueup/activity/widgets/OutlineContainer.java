/*
 * A FrameLayout subclass that adds nothing beyond the two standard constructors, so layout XML can
 * name it as its own type.
 */
package com.gartania.android.queueup.activity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * JazzyViewPager的页面容器,第一个子View为页面内容
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
