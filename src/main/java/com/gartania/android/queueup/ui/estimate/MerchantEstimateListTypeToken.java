/*
 * Gson type token for List<MerchantEstimateInfo>; UserEstimateActivity.parseEstimates passes its
 * getType() to Gson to turn the judgeList JSON into that list.
 */
package com.gartania.android.queueup.ui.estimate;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;

import java.util.List;

class MerchantEstimateListTypeToken extends TypeToken<List<MerchantEstimateInfo>>{
        
	    final UserEstimateActivity activity ;
	    
	    MerchantEstimateListTypeToken(UserEstimateActivity activity){
	    	this.activity = activity ;
	    }
}
