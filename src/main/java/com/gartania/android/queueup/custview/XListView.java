/*
 * ListView with a pull-down header for refresh and a footer for load-more. Touch moves grow a
 * zero-height header inside a bottom-aligned container. On release the header either snaps to
 * measuredViewHeight and calls onRefresh, or collapses. Load-more fires on a footer click or when
 * scrolling settles at the end, and is blocked while a refresh runs. The refreshing and loading
 * flags hold each request until stopRefresh or stopLoadMore clears them.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener listener;
	private AbsListView.OnScrollListener scrollListener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View footerView;
	private TextView footerHint;
	View measuredView;
	/**
	 * Release threshold and resting height of the refreshing header. It is package-visible and
	 * stays 0 until something assigns it; while it is 0, any header height above zero counts as
	 * past the threshold.
	 */
	int measuredViewHeight;
	/**
	 * -1 means no touch position is known. onTouchEvent seeds it from the first event it sees,
	 * even when that event is not ACTION_DOWN.
	 */
	private float lastY = -1;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		headerContent = inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 hides the header content. The container's bottom gravity keeps the visible part
		// pinned to the bottom while the height grows.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerHint = (TextView) headerContent.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerContent.findViewById(R.id.xlistview_header_time);
		measuredView = headerContent.findViewById(R.id.xlistview_header_content);
		getViewTreeObserver().addOnGlobalLayoutListener(new ListViewHeightListener(this));
		addHeaderView(header, null, false);
		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new ListViewClickListener(this));
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
			footerView.setVisibility(pullLoad ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		loading = false;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so pushing up past the closed state just keeps the
		// header hidden.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	/** 加载更多:点击底部或滑到底部 */
	void handleClick() {
		// Load-more waits while a refresh is in progress, and until the previous load has been
		// ended.
		if (pullLoad && !loading && !refreshing && listener != null) {
			loading = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// The header follows the finger while the list is at the top and either the header is
			// already open or the finger moves down. Because of this, moving up shrinks an open
			// header.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// The pull is damped by 1.8: a 90-pixel finger move changes the header by 50
				// pixels.
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				headerHint.setText(height > measuredViewHeight ? "松开刷新数据" : "下拉刷新");
				// Pins the list to its first row and returns without calling the superclass, so
				// the list itself does not scroll during the pull.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// When released past the threshold, the header is held at measuredViewHeight until
			// stopRefresh. Otherwise it collapses, unless a refresh is already showing.
			if (pullRefresh && !refreshing && headerContent.getLayoutParams().height > measuredViewHeight) {
				refreshing = true;
				setHeaderHeight(measuredViewHeight);
				headerHint.setText("正在加载...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			handleClick();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface XListViewListener extends IXListViewListener {
	}

	public interface OnXListViewListener extends IXListViewListener {
	}
}
