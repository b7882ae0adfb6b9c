/*
 * A Gson type token capturing List<QueueMapInfo>, so JSON can be parsed into that generic list
 * type. It also holds the callback passed to its constructor.
 */
package com.gartania.android.queueup.ui.queue;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.QueueMapInfo;

import java.util.List;

class QueueMapListToken extends TypeToken<List<QueueMapInfo>> {
    final QueueActivity.MerchantRequestCallBack owner;

    QueueMapListToken(final QueueActivity.MerchantRequestCallBack owner) {
        this.owner = owner;
    }
}
