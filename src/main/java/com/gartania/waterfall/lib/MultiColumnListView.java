/*
 * Lays out adapter items in two vertical columns inside a scrolling view, adding each item to the
 * column whose measured heights sum to the least so far. The whole layout is rebuilt from the
 * adapter on setAdapter and on every change or invalidation the adapter reports. An item that has
 * no click listener of its own reports clicks through the base class's item-click callback.
 * Scrolling down to the bottom calls the load-more listener once, and onLoadMoreComplete must be
 * called before it can fire again.
 */
package com.gartania.waterfall.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.gartania.waterfall.lib.internal.PLA_AdapterView;

/**
 * 瀑布流列表:条目依次放进当前最矮的一列,滑到底部时回调加载更多
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	private static final int COLUMN_COUNT = 2;
	private LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
	private ListAdapter adapter;
	private OnLoadMoreListener loadMoreListener;
	private boolean loadingMore;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public MultiColumnListView(Context context) {
		super(context);
		init(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// ScrollView holds only one child, so the columns sit in a single horizontal row;
		// onScrollChanged reads that row back as getChildAt(0).
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			// Zero width with weight 1 splits the row equally, so each column gets half of the
			// width.
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillColumns();
	}

	private void fillColumns() {
		int[] heights = new int[COLUMN_COUNT];
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		int count = adapter == null ? 0 : adapter.getCount();
		// Before the first layout getWidth is 0, and the measure below then falls back to
		// UNSPECIFIED, so heights are taken at the items' natural width.
		int width = getWidth() / COLUMN_COUNT;
		for (int i = 0; i < count; i++) {
			// Ties go to the lower index: heights {120, 120} pick column 0, while {200, 80} pick
			// column 1.
			int shortest = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			final int position = i;
			// No convertView is passed, so every refill inflates fresh views for all items.
			final View child = adapter.getView(i, null, columns[shortest]);
			if (!child.hasOnClickListeners()) child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(child, position, adapter.getItemId(position));
				}
			});
			columns[shortest].addView(child);
			child.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += child.getMeasuredHeight();
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View content = getChildAt(0);
		// Fires only while scrolling down with the viewport's bottom at or past the content's end:
		// t = 900, height 600 and content 1500 give 1500 >= 1500.
		if (t > oldt && content != null && t + getHeight() >= content.getHeight()
				&& !loadingMore && loadMoreListener != null) {
			// Set before the callback so that later scroll events do not call onLoadMore again
			// until onLoadMoreComplete clears it.
			loadingMore = true;
			loadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
