/*
 * An ExpandableListView that measures to the full height of all its rows, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NoScrollExpandableListView extends ExpandableListView{
	
	public NoScrollExpandableListView(Context context) {
		super(context);
	}
	
	public NoScrollExpandableListView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public NoScrollExpandableListView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits the spec's 30 size bits; with AT_MOST the
		// list reports its total row height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		 super.onMeasure(widthMeasureSpec, expandSpec);  
	}

}
