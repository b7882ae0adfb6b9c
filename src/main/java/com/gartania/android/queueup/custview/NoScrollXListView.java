/*
 * Passes an almost unbounded AT_MOST height to the XListView measure, so the whole list is laid
 * out at full height instead of scrolling.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的XListVIew
 */
public class NoScrollXListView extends XListView
{

    public NoScrollXListView(Context context)
    {
        super(context);
    }

    public NoScrollXListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoScrollXListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MAX_VALUE >> 2 is the largest size the spec's 30 size bits hold, so it works as the
        // upper height limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
