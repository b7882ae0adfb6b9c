/*
 * Click handler for the login advert. It opens the first advert's link through a VIEW intent and
 * then hides the advert's root view.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AdvertClickListener implements View.OnClickListener {

    final LoginAdvertisementFragment fragment;

    @Override
    public void onClick(View v) {
        // With no adverts loaded the click does nothing, so get(0) below is reached only when at
        // least one entry exists.
        if (fragment.adverts!=null&&fragment.adverts.size()>0)
        {
        Intent i = new Intent();

        i.setAction("android.intent.action.VIEW");
        i.setData(Uri.parse(fragment.adverts.get(0).getAdvertLink()));
        fragment.startActivity(i);
        fragment.rootView.setVisibility(View.GONE);
        }
    }

    AdvertClickListener(LoginAdvertisementFragment loginadvertisementfragment) {
        super();
        fragment = loginadvertisementfragment;
    }
}
