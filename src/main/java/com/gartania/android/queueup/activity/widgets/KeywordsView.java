/*
 * A frame layout that shows collected keywords as TextViews in stacked rows, each with a random
 * colour, size and horizontal offset, and animates them in. addKeyword fills the list, animate
 * builds views on top of any already present, and reset clears both the list and the children. The
 * listener given to setOnClickListener is not set on the frame; it is handed to each keyword view
 * that animate creates afterward.
 */
package com.gartania.android.queueup.activity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 关键字飞入飞出的热词墙,点击关键字交给setOnClickListener设置的监听
 */
public class KeywordsView extends FrameLayout {

	private static final int[] COLORS = {0xffe5554a, 0xff3a9fd8, 0xff52a854, 0xffe08c24, 0xff8a5cc2};
	private List<String> keywords = new ArrayList<String>();
	private long duration = 800L;
	private OnClickListener itemClickListener;
	private Random random = new Random();

	public KeywordsView(Context context) {
		super(context);
	}

	public KeywordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		itemClickListener = l;
	}

	public void addKeyword(String keyword) {
		if (keyword != null) {
			keywords.add(keyword);
		}
	}

	public void reset() {
		keywords.clear();
		removeAllViews();
	}

	/**
	 * @param type 1 由外向内飞入, 2 由内向外飞出
	 */
	public boolean animate(final int type) {
		// Before layout the width is 0, so the call is re-posted to run after layout and returns
		// false for now.
		if (getWidth() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					animate(type);
				}
			});
			return false;
		}
		// Rows split the height evenly, and Math.max avoids division by zero on an empty list.
		// Example: a height of 600 with 4 keywords gives rows of 150, with tops at 0, 150, 300 and
		// 450.
		int rowHeight = getHeight() / Math.max(1, keywords.size());
		for (int i = 0; i < keywords.size(); i++) {
			TextView text = new TextView(getContext());
			text.setText(keywords.get(i));
			text.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			// Text size ranges from 14 to 21 sp.
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(8));
			text.setOnClickListener(itemClickListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);
			// nextInt needs a positive bound, hence Math.max. Example: a width of 900 gives a
			// bound of 600, so the margin falls between 0 and 599.
			params.leftMargin = random.nextInt(Math.max(1, getWidth() * 2 / 3));
			params.topMargin = rowHeight * i;
			addView(text, params);
			// Type 1 starts at twice the size and shrinks to normal; any other type grows from
			// zero.
			float from = type == 1 ? 2.0f : 0.0f;
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(from, 1.0f, from, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
			set.setDuration(duration);
			text.startAnimation(set);
		}
		return true;
	}
}
