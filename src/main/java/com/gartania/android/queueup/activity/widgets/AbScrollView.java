/*
 * ScrollView whose first child, captured after inflation, is the target of the pull-back logic.
 * When the finger is lifted, the child is animated and laid out back to originalBounds if those
 * bounds are non-empty. onInterceptTouchEvent gives up a gesture whose horizontal travel exceeds
 * its vertical travel, leaving it to the children. Automatic scrolling towards a focused child is
 * turned off.
 */
package com.gartania.android.queueup.activity.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class AbScrollView extends ScrollView {
	
	private View contentView;
	/**
	 * NO_POINTER (-1) marks that no touch is in progress, and isNoTouch tests for it.
	 */
	private float touchStartY = (float) NO_POINTER;
	/** 原始位置 */
	private Rect originalBounds = new Rect();
	private static final int NO_POINTER = -1;
	
	
	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		if(getChildCount() > 0) {
            contentView = getChildAt(0);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.onTouchEvent(ev);
		}
		
		// The touch is recorded first and then still passed to ScrollView, so normal scrolling
		// goes on.
		handleTouchMove(ev); 
		return super.onTouchEvent(ev);
	}
	
	/** 
     * Called in onTouchEvent in order to control the scrolling 
     *  
     * @param ev 
     */
	public void handleTouchMove(MotionEvent ev){
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:   {
			touchStartY = ev.getY();
			break;
		} // end of case MotionEvent.ACTION_DOWN
		case MotionEvent.ACTION_MOVE:   {
			float curTouchY = ev.getY();
			touchStartY = curTouchY;
			break;
		} // end of case MotionEvent.ACTION_MOVE
		case MotionEvent.ACTION_UP:   {		
			// On release, a non-empty originalBounds means the child was moved and must go back.
			if (isPulled()) {
				resetPosition();
			} 
			
			// Reset
            touchStartY = (float) NO_POINTER;
			break;
		} // end of case MotionEvent.ACTION_UP
		} // end of switch
		
	}
	
	/** 
     * 拉回原始位置
     */  
	public void resetPosition(){
		// The animation is started, and then the child is laid out at the saved bounds straight
		// away. setEmpty afterwards makes isPulled return false.
		TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalBounds.top);  
        anim.setDuration(200);  
        contentView.startAnimation(anim);
        contentView.layout(originalBounds.left, originalBounds.top,  
                originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
	}
	
	/** 
     * @return 是否上拉或下拉了
     */  
	public boolean isPulled() {  
        return !originalBounds.isEmpty();  
    }
	
	/** 
     * @return 是否滚动到了顶部或底部边界
     */  
    public boolean isAtScrollEdge() {  
    	// The scroll range is the child height minus the view height. For example, a 1500px child
    	// in an 800px view gives 700, so this is true at scrollY 0 or 700; a shorter child gives a
    	// negative range and only 0 matches.
    	int scrollRange = contentView.getMeasuredHeight() - getHeight();  
        int scrollerY = getScrollY();
        return scrollerY == 0 || scrollerY == scrollRange;  
    }  
    
    /** 
     * @param touchY   checked value 
     * @return         if touch is released 
     */  
    private boolean isNoTouch(float touchY) {  
        return touchY == (float) NO_POINTER;  
    } 
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The totals restart with each new gesture.
			totalDy = 0f;
			totalDx = 0f;
            lastX = ev.getX();
            lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			
			// Absolute distances are added up, so moving back and forth still counts. For example,
			// moves of (10,3) and then (-5,4) give totalDx 15 and totalDy 7, so the gesture is not
			// intercepted.
			totalDx += Math.abs(curX - lastX);
            totalDy += Math.abs(curY - lastY);
            lastX = curX;
            lastY = curY;
            
            // judge whether is up/down scrolling.
            if (totalDx > totalDy){
                return false;
            }
            break;
		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
	
		return super.onInterceptTouchEvent(ev);
	}
	
	private float totalDy = 0;
    private float totalDx = 0;
    private float lastX = 0;
    private float lastY = 0;
	
	@Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
      // Returning 0 stops ScrollView from scrolling to bring a focused child rectangle into view.
      return 0;   // 禁止定位
    }
}
