/*
 * A TextView whose onDraw skips the TextView's own text and draws the lines from setList instead,
 * moving them up one pixel per frame and starting over after the last line leaves the top. Each
 * drawn frame requests the next one with invalidate.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

/**
 * 竖向滚动的TextView
 */
public class VerticalScrollTextView extends TextView {
    private List<String> lines;
    private Paint paint;
    private float scrollOffset = 0;
    private int padding;

    public VerticalScrollTextView(Context context) {
        super(context);
        initPaint();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

    }

    private void initPaint() {
        setFocusable(true);

        // padding is the gap added between lines, 10 dp in pixels; the text is 12 sp.
        padding = AppUtils.dpToPx(getContext(), 10);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(AppUtils.spToPx(getContext(), 12));
        paint.setColor(getContext().getResources().getColor(R.color.register_textcolor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While the list is null or empty nothing is drawn and no next frame is requested, so a
        // later setList appears only on the next redraw.
        if (lines == null || lines.size() == 0) {
            return;
        }
        //对文字一行一行的绘制
        for (int index = 0; index < lines.size(); index++) {
            String line = lines.get(index);
            canvas.drawText(line, 0, getHeight() + (paint.getTextSize() + padding) * (index + 1) - scrollOffset, paint);// 高度在文字上的个数按距离累加
        }
        //尽快调用下一次onDraw()方法，因为要实现滚动的效果
        invalidate();
        //每次偏移自增1，太快或者太慢都不好
        scrollOffset++;

        //如果所有行被滚动出控件
        if (scrollOffset >= getHeight() + (paint.getTextSize() + padding) * lines.size()) {
            // The offset resets after height + lines * (textSize + padding) pixels; with the
            // numbers above and 3 lines, that is 298.
            scrollOffset = 0;
        }
    }

    public List<String> getList() {
        return lines;
    }

    /**
     * The list is held, not copied, so later changes to it show on the next frames.
     */
    public void setList(List<String> lines) {
        this.lines = lines;
    }
}
