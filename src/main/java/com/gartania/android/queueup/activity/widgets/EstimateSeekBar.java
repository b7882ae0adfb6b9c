/*
 * SeekBar that shows a PopupWindow label above its thumb. The popup is shown on the first touch,
 * moved on every redraw by onDraw so it follows the thumb, and dismissed when the bar is detached.
 * setSeekBarText changes the label text. The position comes from progress, bar width and the
 * offsetPx correction, and the popup's size comes from measuring its view without limits.
 */
package com.gartania.android.queueup.activity.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;

public class EstimateSeekBar extends SeekBar {
    //当滑动到两端时，滑块中心距离左右的距离不相等，故给予一个偏移量
    private int offsetPx = 0;
    private TextView popupText;
    
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private View popupView;
    private int[] screenLocation;
    
    public EstimateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        offsetPx = AppUtils.dpToPx(context, 12.0F);
        inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.estimate_popwindow_layout, null);
        popupText = (TextView) popupView.findViewById(R.id.tvPop);
        popupText.setText("0");
        // The inflated view has not been laid out yet, so these sizes are zero; onDraw later
        // passes the measured sizes to update.
        popupWindow = new PopupWindow(popupView, popupView.getWidth(),
                popupView.getHeight());
        screenLocation = new int[2];
    }
    
    /**
     * 设置SeekBar滑块提示文字
     * 
     * @param value
     */
    public void setSeekBarText(String value) {
        popupText.setText(value);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates are needed because showAtLocation with TOP|LEFT places the
                // popup relative to the screen.
                getLocationOnScreen(screenLocation);
                //计算中心位置
                int xDis = getProgress() * (getWidth() - offsetPx) / getMax();
                if (popupWindow != null) {
                    // x centres the popup over the thumb (xDis plus the bar's screen x, minus half
                    // the popup width, plus half the offset), and y puts the popup's bottom edge
                    // at the bar's top.
                    popupWindow.showAtLocation(EstimateSeekBar.this,
                            Gravity.TOP | Gravity.LEFT,
                            +xDis + screenLocation[0] - measureWidth(popupView)
                                    / 2 + offsetPx / 2, screenLocation[1]
                                    - measureHeight(popupView));
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    private int measureWidth(View view) {
        // UNSPECIFIED specs let the popup view report its natural size, whatever space is around
        // it.
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }
    
    private int measureHeight(View view) {
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Dismissing here keeps the popup from outliving the view that anchors it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //计算中心位置
        int xDis = getProgress() * (getWidth() - offsetPx) / getMax();
        if (popupWindow != null) {
            try {
                getLocationOnScreen(screenLocation);
                // Any exception from the update is swallowed so that drawing the bar carries on.
                popupWindow.update(
                        +xDis + screenLocation[0] - measureWidth(popupView)
                                / 2 + offsetPx / 2, screenLocation[1]
                                - measureHeight(popupView),
                        measureWidth(popupView), measureHeight(popupView));
            } catch (Exception e) {    	
            }
        }
    }
}
