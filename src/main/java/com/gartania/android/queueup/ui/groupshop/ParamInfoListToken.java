/*
 * Gson type token that captures List<ParamInfo>, so a JSON array parses into typed ParamInfo
 * entries.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

class ParamInfoListToken extends TypeToken<List<ParamInfo>> {
    final GroupShopActivity activity;

    ParamInfoListToken(GroupShopActivity activity) {
        this.activity = activity;
    }
}
