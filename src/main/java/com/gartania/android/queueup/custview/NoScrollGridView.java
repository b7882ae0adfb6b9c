/*
 * A GridView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView{
    
	public NoScrollGridView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST cap of MAX_VALUE >> 2 fits the spec's size bits and lets the grid report its
		// whole height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}



	

}
