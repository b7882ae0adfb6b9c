/*
 * Forwards a click on the recommendation container to
 * SupermanRecommendFragment.openSupermanActivity, which opens the full recommendation screen.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class SupermanClickListener implements View.OnClickListener {
    final SupermanRecommendFragment fragment;

    SupermanClickListener(final SupermanRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSupermanActivity();
    }
}
