/*
 * A ScrollView that does not scroll itself to bring a focused child, such as an EditText that has
 * just taken focus, into view.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView的特殊处理。 主要是处理当EditText获取焦点的时候。 当前系统ScrollView会调用
 * computeScrollDeltaToGetChildRectOnScreen方法 将EditText的位置滚动到可见的地方
 */

public class CustScrollView extends ScrollView
{

    public CustScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustScrollView(Context context)
    {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect)
    {
        // A zero delta makes every framework request to bring a child rectangle on screen scroll
        // by nothing.
        return 0;// 禁止滑动
    }

}
