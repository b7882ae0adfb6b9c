/*
 * Wheel adapter that renders each string of items as a TextView inflated from wheel_text_centered,
 * reusing recycled row views. The TextView is stored as the row's tag, so a reused view skips
 * findViewById and only has its text replaced.
 */
package com.gartania.android.queueup.activity.ui.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.gartania.android.queueup.activity.R;

import java.util.List;
import java.util.Map;

/**
 * The simple Array wheel adapter
 * 
 */
public class WheelTextAdapter extends ArrayWheelAdapter<String> {

	private String[] items;
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public WheelTextAdapter(Context context, String[] items, List<Map<String, Integer>> data) {
		super(context, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView text = null;
		if (cachedView != null) {
			// Recycled rows were built by the branch below, which stored their TextView as the
			// tag.
			text = (TextView) cachedView.getTag();
		} else {
			cachedView = LayoutInflater.from(context).inflate(R.layout.wheel_text_centered, null);
			text = (TextView) cachedView.findViewById(R.id.text);
			cachedView.setTag(text);

		}

		// index must lie within items; this reads the adapter's own reference to the constructor
		// array.
		text.setText(items[index]);

		return cachedView;
	}

	@Override
	public void notifyDataChangedEvent() {
		super.notifyDataChangedEvent();
	}
}
