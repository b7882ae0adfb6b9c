/*
 * Watches a ScrollView and tells a callback when an anchor view reaches the top of the scrolled
 * area and when it drops back below it. init registers the listener and runs it once, so the
 * starting state is reported at once; after that the callback fires only when the state flips.
 */
package com.gartania.android.queueup.activity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 商家详情页:订座栏滚出屏幕顶部时通知显示悬浮的订座栏
 */
public class OrderView extends LinearLayout {

	private Boolean showing;

	public OrderView(Context context) {
		super(context);
	}

	public OrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final View anchorView, final ScrollView scrollView, final OrderViewCallback callback) {
		ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int top = 0;
				// Adds up the tops of the anchor and its ancestors below the scroll view, giving
				// the anchor's offset within the scrolled content.
				for (View v = anchorView; v != scrollView && v.getParent() instanceof View; v = (View) v.getParent()) {
					top += v.getTop();
				}
				// Example: an anchor at 300 shows at scrollY 300 but not at 299, and scrollY 0
				// never shows, even when the offset is 0.
				boolean show = scrollView.getScrollY() > 0 && scrollView.getScrollY() >= top;
				if (showing == null || showing != show) {
					showing = show;
					if (show) {
						callback.onShow();
					} else {
						callback.onHide();
					}
				}
			}
		};
		scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
		listener.onScrollChanged();
	}

	public interface OrderViewCallback {
		void onShow();

		void onHide();
	}
}
