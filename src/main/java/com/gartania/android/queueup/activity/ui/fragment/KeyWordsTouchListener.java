/*
 * Forwards every touch on its view to the KeyWordsViewFragment's gesture detector, reached through
 * the callback, and returns the detector's result as whether the event was consumed.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class KeyWordsTouchListener implements View.OnTouchListener {

    final KeyWordsViewFragment.KeywordsCallBack callBack;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return callBack.fragment.gestureDetector.onTouchEvent(event);
    }

    KeyWordsTouchListener(KeyWordsViewFragment.KeywordsCallBack keywordscallback) {
        super();
        callBack = keywordscallback;
    }
}
