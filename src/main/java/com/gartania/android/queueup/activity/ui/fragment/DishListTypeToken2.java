/*
 * Gson type token for List<DishInfo>; DishTakeoutListFragment.handleResponse uses its getType to
 * turn the returnMsg JSON array into a page of dishes.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

class DishListTypeToken2 extends TypeToken<List<DishInfo>> {
    final DishTakeoutListFragment fragment;

    DishListTypeToken2(DishTakeoutListFragment fragment) {
        this.fragment = fragment;
    }
}
