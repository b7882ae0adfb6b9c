/*
 * Click handler that dismisses the login advert by setting the fragment's root view to GONE,
 * without opening the advert link.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class HideAdvertClickListener implements View.OnClickListener {

    final LoginAdvertisementFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.rootView.setVisibility(View.GONE);
    }

    HideAdvertClickListener(LoginAdvertisementFragment loginadvertisementfragment) {
        super();
        fragment = loginadvertisementfragment;
    }
}
