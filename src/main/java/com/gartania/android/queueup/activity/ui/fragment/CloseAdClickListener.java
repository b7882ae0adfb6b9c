package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

/**
 * Callback for clicking the close button of the advertisement.
 *
 */
class CloseAdClickListener implements View.OnClickListener {
    final LoginAdvertFragment fragment;

    CloseAdClickListener(final LoginAdvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.loginAdView.setVisibility(View.GONE);

    }
}
