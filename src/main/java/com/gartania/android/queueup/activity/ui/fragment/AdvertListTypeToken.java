/*
 * Captures the generic type List<AdvertBean> for Gson so LoginAdvertFragment can parse the advert
 * array; it also keeps the callback that created it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class AdvertListTypeToken extends TypeToken<List<AdvertBean>> {
    final LoginAdvertFragment.AdvertRequestCallback callback;

    AdvertListTypeToken(final LoginAdvertFragment.AdvertRequestCallback callback) {
        this.callback = callback;
    }
}
