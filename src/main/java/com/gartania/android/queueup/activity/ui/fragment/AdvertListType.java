/*
 * Gson type token whose getType() gives List<AdvertBean>, built from LoginAdvertisementFragment's
 * AdvertCallBack, which it keeps in a field.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class AdvertListType extends TypeToken<List<AdvertBean>> {

    final LoginAdvertisementFragment.AdvertCallBack callBack;

    AdvertListType(
            LoginAdvertisementFragment.AdvertCallBack advertcallback) {
        super();
        callBack = advertcallback;
    }
}
