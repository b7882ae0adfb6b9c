/*
 * A horizontal row of toggle-button tabs, each tied to a content panel that drops down below the
 * row in one shared PopupWindow. setupTabs or setupTabsFromArray must run first: each wraps every
 * content view in a RelativeLayout 70% of the screen tall, adds one inflated toggle per view with
 * a thin divider between neighbours, and tags each toggle with its index. toggleTab then creates
 * the popup lazily and shows or hides the panel at currentIndex, calling open() and close() on
 * content that implements ExpandTabContent. Popup and panel sizes come from the display size read
 * in the constructor.
 */
package com.gartania.android.queueup.custview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gartania.android.queueup.activity.R;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	ToggleButton toggleButton;
	private String[] titles;
	ButtonClickListener listener;
	private Context context;
	private PopupWindow popupWindow;
	private int screenWidth;
	private int screenHeight;
	private final int initialState = 0;
	/**
	 * titleList, viewList and buttonList grow in step, one entry per tab, so index i in each list
	 * refers to the same tab.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();
	private ArrayList<RelativeLayout> viewList = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> buttonList = new ArrayList<ToggleButton>();
	/**
	 * Read by toggleTab, showTab, hideTab and onDismiss to pick the panel; starts at 0.
	 */
	int currentIndex;

	public ExpandTabView(Context context) {
		super(context);
		initScreen(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreen(context);
	}

	/**
	 * Positions at or past the tab count are ignored.
	 */
	public void setTabTitle(String title, int position) {
		if (position < buttonList.size()) {
			buttonList.get(position).setText(title);
		}
	}

	/**
	 * Returns null for a position at or past the tab count.
	 */
	public ToggleButton getToggleButton(int position) {
		if (position < buttonList.size()) {
			return buttonList.get(position);
		} else {
			return null;
		}

	}

	/**
	 * Returns an empty string when the position is out of range or the toggle has no text.
	 */
	public String getTabTitle(int position) {
		if (position < buttonList.size() && buttonList.get(position).getText() != null) {
			return buttonList.get(position).getText().toString();
		}
		return "";
	}

	public void setOnButtonClickListener(ButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call appends to the lists and adds more children, so a second call adds a second set of
	 * tabs. titles needs at least as many entries as views, and the list itself is kept, not
	 * copied.
	 */
	public void setupTabs(ArrayList<String> titles, ArrayList<View> views) {
		if (context != null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.titleList = titles;

			for (int i = 0; i < views.size(); i++) {

				RelativeLayout r = new RelativeLayout(context);
				// Panel height is 70% of screen height, e.g. a 1920 px screen gives 1344 px.
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7));
				r.addView(views.get(i), rl);
				viewList.add(r);
				r.setTag(initialState);

				ToggleButton toggleButton = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
				addView(toggleButton);

				// 添加分割线
				TextView fenGeLine = new TextView(context);
				fenGeLine.setBackgroundResource(R.drawable.choosebar_line);
				// Dividers go only between tabs, so n tabs get n-1 dividers, each 2 px wide.
				if (i < views.size() - 1) {
					addView(fenGeLine, new LayoutParams(2, LayoutParams.MATCH_PARENT));
				}

				buttonList.add(toggleButton);
				// The tag is the tab index, the same position the toggle and its panel hold in
				// buttonList and viewList.
				toggleButton.setTag(i);
				toggleButton.setText(this.titleList.get(i));

				r.setOnClickListener(new ExpandTabHideListener(this));
				r.setBackgroundColor(context.getResources().getColor(R.color.popup_main_background));

				toggleButton.setOnClickListener(new TabToggleClickListener(this));

			}
		}
	}

	/**
	 * Same steps as setupTabs, but titles come from an array and panels and toggles get the
	 * ExpandTabHideListener2 and TabToggleClickListener2 classes. An exception is printed and ends
	 * the loop, leaving the tabs built so far.
	 */
	public void setupTabsFromArray(String[] titles, ArrayList<View> views) {
		if (context != null) {
			try {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.titles = titles;

				for (int i = 0; i < views.size(); i++) {

					RelativeLayout r = new RelativeLayout(context);
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7));
					r.addView(views.get(i), rl);
					viewList.add(r);
					r.setTag(initialState);

					ToggleButton toggleButton = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
					addView(toggleButton);

					// 添加分割线
					TextView fenGeLine = new TextView(context);
					fenGeLine.setBackgroundResource(R.drawable.choosebar_line);
					if (i < views.size() - 1) {
						addView(fenGeLine, new LayoutParams(2, LayoutParams.MATCH_PARENT));
					}

					buttonList.add(toggleButton);
					toggleButton.setTag(i);
					toggleButton.setText(this.titles[i]);

					r.setOnClickListener(new ExpandTabHideListener2(this));
					r.setBackgroundColor(context.getResources().getColor(R.color.popup_main_background));

					toggleButton.setOnClickListener(new TabToggleClickListener2(this));

				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The popup is made once, on the first call, at full screen size, and is reused later. Checked
	 * and hidden: the panel is shown. Checked and showing: the popup is dismissed with this as its
	 * dismiss listener, so onDismiss shows it again. Unchecked: a showing popup is closed.
	 */
	final void toggleTab() {

		if (popupWindow == null) {
			popupWindow = new PopupWindow(viewList.get(currentIndex), screenWidth, screenHeight);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(true);
			// A background drawable is set so the popup's outside-touch and back-key dismissal
			// take effect.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
		}
		if (toggleButton.isChecked()) {
			if (!popupWindow.isShowing()) {
				showTab(currentIndex);
			} else {
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
				hideTab();
			}
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hideTab();
			}
		}
	}

	private void showTab(int index) {
		// open() targets currentIndex while the content swap uses index; every caller passes
		// currentIndex, so both refer to the same panel.
		View child = viewList.get(currentIndex).getChildAt(0);
		if (child instanceof ExpandTabContent) {
			((ExpandTabContent) child).open();
		}
		// Content is replaced only when it differs, so reopening the same tab keeps the current
		// content view.
		if (popupWindow.getContentView() != viewList.get(index)) {
			popupWindow.setContentView(viewList.get(index));
		}
		popupWindow.showAsDropDown(this, 0, 0);
	}

	/**
	 * Returns true only when a showing popup was dismissed here.
	 */
	public boolean collapseTabs() {
		boolean res = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			res = true;
			popupWindow.dismiss();
			hideTab();
			if (toggleButton != null) {
				toggleButton.setChecked(false);
			}
		}
		return res;
	}

	private void hideTab() {
		View child = viewList.get(currentIndex).getChildAt(0);
		if (child instanceof ExpandTabContent) {
			((ExpandTabContent) child).close();
		}
	}

	/**
	 * The casts need an Activity context; getWidth and getHeight give the display size in pixels.
	 */
	private void initScreen(Context context) {
		this.context = context;
		screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Runs only while toggleTab has set this as the listener; it reopens the current panel, then
	 * clears itself so later dismissals do not reopen the popup.
	 */
	@Override
	public void onDismiss() {
		showTab(currentIndex);
		popupWindow.setOnDismissListener(null);
	}

	public interface ButtonClickListener {
		public void onButtonClick(int position);
	}

}
