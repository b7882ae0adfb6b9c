/*
 * Gson type token whose generic superclass records List<AdvertBean>. getType therefore gives Gson
 * the element type it needs to turn a JSON array into dish adverts.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class DishAdTypeToken extends TypeToken<List<AdvertBean>> {
    final DishDetailAdvertisementFragment.DishAdvertCallBack fragment;

    DishAdTypeToken(DishDetailAdvertisementFragment.DishAdvertCallBack fragment) {
        this.fragment = fragment;
    }
}
