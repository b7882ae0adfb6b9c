// Stand-in for the android-spinnerwheel library's ArrayWheelAdapter: the items of a wheel, one view each (the item
// layout's text view, or a plain TextView), showing the item's text.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {
	private final Context context;
	private final T[] items;
	private int itemResource;
	private int itemTextResource;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * An index outside the items throws here, while the library's text adapter returns null for
	 * it.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false)
					: new TextView(context);
		}
		View text = itemTextResource != 0 ? cachedView.findViewById(itemTextResource) : cachedView;
		((TextView) text).setText(String.valueOf(items[index]));
		return cachedView;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void notifyDataChangedEvent() {
		for (DataSetObserver o : observers) {
			o.onChanged();
		}
	}
}
