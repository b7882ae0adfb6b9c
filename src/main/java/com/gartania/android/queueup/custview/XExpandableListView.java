/*
 * ExpandableListView that asks its listener to refresh after a downward swipe from the top, and to
 * load more when the footer is clicked or scrolling stops at the end of the list. The view
 * registers itself as its own scroll listener and forwards events to any listener set from
 * outside. The loading flag keeps load requests from overlapping until stopLoad or
 * setPullLoadEnable clears it.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

/**
 * 下拉刷新、滑到底部加载更多的ExpandableListView
 */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private XExpandableListViewListener listener;
	private AbsListView.OnScrollListener scrollListener;
	private View footerView;
	private TextView footerHint;
	private float downY;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean loading;

	public XExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new ExpandableListClickListener(this));
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Adds the footer once, before the adapter reaches the superclass, so repeated setAdapter
		// calls do not stack footers. The footer's visibility follows pullLoad at that moment.
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
			footerView.setVisibility(pullLoad ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	public void setXExpandableListViewListener(XExpandableListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the outside listener instead of replacing this view, which stays registered with
		// the superclass from init.
		scrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		loading = false;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText("查看更多");
	}

	public void stopLoad() {
		loading = false;
		footerHint.setText("查看更多");
	}

	/** 加载更多:点击底部或滑到底部 */
	void handleClick() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: a touch down at raw Y 300 and up at 450 is a 150-pixel pull, over the 100
			// threshold, so onRefresh fires if the first row is visible. There is no refreshing
			// flag, so each such swipe calls it again.
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pullRefresh && listener != null
				&& getFirstVisiblePosition() == 0 && ev.getRawY() - downY > 100) {
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires once scrolling stops with the last position,
		// usually the footer, on screen.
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

	public interface XExpandableListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
