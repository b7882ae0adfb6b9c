/*
 * Click handler for the coupon-list advert. It opens the first advert's link with an ACTION_VIEW
 * intent, in whatever app handles that URI, and then hides the advert panel.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gartania.android.queueup.bean.AdvertBean;

class CouponAdClickListener implements View.OnClickListener {
    final CouponListAdvertisementFragment fragment;

    CouponAdClickListener(CouponListAdvertisementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null or empty advert list makes the click a no-op, and only element 0 is used even
        // when several adverts are loaded.
        if (fragment.adverts != null && fragment.adverts.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(((AdvertBean) fragment.adverts.get(0)).getAdvertLink());
            intent.setData(content_url);
            fragment.startActivity(intent);
            fragment.rootView.setVisibility(View.GONE);
        }
    }
}
