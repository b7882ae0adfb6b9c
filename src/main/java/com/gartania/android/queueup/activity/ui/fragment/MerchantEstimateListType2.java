/*
 * Captures List<MerchantEstimateInfo> for Gson; MerchantEstimateFragment parses its judgeList with
 * it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;

import java.util.List;

class MerchantEstimateListType2 extends TypeToken<List<MerchantEstimateInfo>> {

}
