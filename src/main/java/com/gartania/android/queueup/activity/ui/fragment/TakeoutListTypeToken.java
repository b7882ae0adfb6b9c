/*
 * Gson type token for List<TakeoutInfo>; TakeoutListFragment.handleResponse uses its getType to
 * turn returnMsg into a page of set meals.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.TakeoutInfo;

import java.util.List;

class TakeoutListTypeToken extends TypeToken<List<TakeoutInfo>> {
    final TakeoutListFragment fragment;

    TakeoutListTypeToken(TakeoutListFragment fragment) {
        this.fragment = fragment;
    }
}
