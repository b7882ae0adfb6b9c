/*
 * Opens the first loaded advert's link with a browsable VIEW intent and then hides the advert
 * view; LoginAdvertFragment attaches it as the click handler of its advert image.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Callback for clicking the advert, which views the advert's link and hides the advert.
 *
 */
class AdLinkClickListener implements View.OnClickListener {
    final LoginAdvertFragment fragment;

    AdLinkClickListener(final LoginAdvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // Nothing happens until the advert request has filled the list, so a click before that is
        // ignored.
        if(fragment.adverts!=null && fragment.adverts.size()>0)
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(fragment.adverts.get(0).getAdvertLink());
            intent.setData(uri);
            fragment.startActivity(intent);
            fragment.loginAdView.setVisibility(View.GONE);
        }

    }
}
