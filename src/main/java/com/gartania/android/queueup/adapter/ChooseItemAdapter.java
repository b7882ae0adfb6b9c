/*
 * Adapts a list of selectable text rows fed either by a String array or by a map whose
 * "paramValue" list holds the values and "paramDesc" list holds the shown labels. getView inflates
 * choose_item rows, tags each with its position and draws the selected drawable behind any row
 * whose value equals selectedValue. A single ChooseItemClickListener serves all rows: it reads
 * that tag, calls setSelectedPosition to store the choice and redraw, then reports to whichever
 * click and select listeners are registered.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

import java.util.LinkedList;
import java.util.Map;

public class ChooseItemAdapter extends ArrayAdapter<String> {

	private Context context;

	private String[] values;

	private Map<String, LinkedList<String>> paramMap;

	private int backgroundResId;

	private Drawable selectedDrawable;

	private View.OnClickListener itemClickListener;

	OnItemClickListener listener;

	OnItemSelectListener selectListener;

	int selectedPosition = -1;

	/**
	 * Highlighting compares each row's value with this string, so two rows with the same value are
	 * both highlighted.
	 */
	String selectedValue = "";

	private String selectedDesc = "";

	private float textSize;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface OnItemSelectListener {
		void onItemSelected(int position, String value);
	}

	private void initClickListener() {
		itemClickListener = new ChooseItemClickListener(this);
	}

	/**
	 * Array mode: each string is both the shown label and the value compared for selection.
	 */
	public ChooseItemAdapter(Context context, String values[],
			int selectedDrawableResId, int backgroundResId) {
		super(context, R.string.no_data, values);
		this.context = context;
		this.values = values;
		this.selectedDrawable = this.context.getResources().getDrawable(
				selectedDrawableResId);
		this.backgroundResId = backgroundResId;
		initClickListener();
	}

	/**
	 * Map mode: the map should hold parallel lists under "paramValue" and "paramDesc"; values
	 * stays null.
	 */
	public ChooseItemAdapter(Context context,
			Map<String, LinkedList<String>> paramMap,
			int selectedDrawableResId, int backgroundResId) {

		super(context, R.string.no_data);
		this.context = context;
		this.paramMap = paramMap;

		this.selectedDrawable = this.context.getResources().getDrawable(
				selectedDrawableResId);
		this.backgroundResId = backgroundResId;
		initClickListener();
	}

	/**
	 * The map's paramValue list takes precedence over the array; a position at or past the end of
	 * the active list is ignored and nothing is redrawn.
	 */
	public void setSelectedPosition(int position) {
		if (paramMap != null && paramMap.get("paramValue") != null
				&& position < paramMap.get("paramValue").size()) {
			selectedPosition = position;
			selectedValue = paramMap.get("paramValue").get(position);
			notifyDataSetChanged();
		} else if (values != null && position < values.length) {
			selectedPosition = position;
			selectedValue = values[position];
			notifyDataSetChanged();
		}
	}

	/**
	 * Same lookup as setSelectedPosition but without notifyDataSetChanged, so visible rows keep
	 * their old highlight until the next redraw; the position is stored even when out of range.
	 */
	public void setSelectedPositionQuietly(int position) {
		selectedPosition = position;
		if (paramMap != null && paramMap.get("paramValue") != null
				&& position < paramMap.get("paramValue").size()) {
			selectedValue = paramMap.get("paramValue").get(position);
		} else if (values != null && position < values.length) {
			selectedValue = values[position];
		}
	}

	/**
	 * Example: with a 3-entry array and selectedPosition 5, neither check passes and -1 is
	 * returned.
	 */
	public int getSelectedPosition() {
		if (values != null && selectedPosition < values.length) {
			return selectedPosition;
		}
		if (paramMap.get("paramValue") != null
				&& selectedPosition < paramMap.get("paramValue").size()) {
			return selectedPosition;
		}

		return -1;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getCount() {
		// The row count follows paramDesc, so the labels decide how many rows show.
		if (paramMap != null && paramMap.get("paramDesc") != null
				&& paramMap.get("paramDesc").size() > 0) {
			return paramMap.get("paramDesc").size();
		}
		if (values != null) {
			return values.length;
		}
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView item;
		if (view == null) {
			item = (TextView) LayoutInflater.from(context).inflate(
					R.layout.choose_item, parent, false);
		} else {
			item = (TextView) view;
		}
		item.setTag(position);

		String temValue = "";
		// paramDesc is read at the same index, so it needs an entry wherever paramValue has one.
		if (paramMap != null && paramMap.get("paramValue") != null
				&& paramMap.get("paramValue").size() > 0) {
			if (position < paramMap.get("paramValue").size()) {
				temValue = paramMap.get("paramValue").get(position);
				selectedDesc = paramMap.get("paramDesc").get(position);
			}

		} else if (values != null && position < values.length) {
			temValue = values[position];
			selectedDesc = values[position];
		}
		item.setText(selectedDesc);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (selectedValue != null && selectedValue.equals(temValue)) {
			item.setBackgroundDrawable(selectedDrawable);
		} else {
			// The plain background is set explicitly because a recycled row may still carry the
			// selected drawable.
			item.setBackgroundDrawable(context.getResources().getDrawable(
					backgroundResId));
		}
		// Padding is applied after the background, since setting a background drawable can replace
		// the view's padding.
		item.setPadding(20, 0, 0, 0);
		item.setOnClickListener(itemClickListener);
		return item;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shares its name with the overload above; the argument type picks which field is set, and
	 * both listeners can be active at once.
	 */
	public void setOnItemClickListener(OnItemSelectListener listener) {
		this.selectListener = listener;
	}

}
