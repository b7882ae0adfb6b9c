/*
 * Animation listener that, when the animation ends, focuses the wrapper's edit text and asks the
 * wrapper's input method manager to show the keyboard for it. The start and repeat callbacks do
 * nothing.
 */
package com.gartania.android.queueup.custview;

import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入栏滑入后让输入框获得焦点并弹出键盘
 */
class PushInAnimationListener implements Animation.AnimationListener {
    final SearchViewWrapper searchWrapper;

    PushInAnimationListener(SearchViewWrapper searchViewWrapper) {
        this.searchWrapper = searchViewWrapper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        searchWrapper.editText.requestFocus();
        // SHOW_IMPLICIT marks the keyboard request as not explicitly made by the user.
        searchWrapper.inputMethodManager.showSoftInput(searchWrapper.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
