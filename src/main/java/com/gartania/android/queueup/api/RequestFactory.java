/*
 * Builds the RequestParams object for each remote call of RequestApi: most methods turn their
 * arguments into a service code string plus parallel key and value arrays and hand them to
 * AppUtils.buildRequestParams. Keys and values are matched only by position, so a value's wire
 * name comes from its slot in the key array, not from the Java parameter name. Some calls first
 * pack their arguments into a JSONObject. That object is either nested under one key such as param
 * or jsonStr, or serialized, passed through AppUtils.encryptRsa and sent with
 * AppUtils.buildRawRequestParams. The class has no fields, so calls share no state and need no
 * order; searchNearby alone builds its params without a service code.
 */
package com.gartania.android.queueup.api;

import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建请求参数对象
 * 
 */
public class RequestFactory implements RequestApi {

    /**
     * Builds a JSON string from parallel key and value arrays; an empty object when the arrays are missing or differ in length.
     */
    private String buildJsonString(String[] paramKey, Object[] paramValue) {
        // Fresh object per call; whatever is added below is serialized at the end, so the result
        // is never null, at worst the text of an empty object.
        JSONObject map = new JSONObject();
        try {
            if (null != paramKey && null != paramValue) {
                int key = paramKey.length;
                // A length mismatch skips every pair rather than only the extra ones: four keys
                // with three values yields an empty object, so both arrays in a caller must be
                // edited together.
                if (key == paramValue.length) {
                    for (int i = 0; i < key; ++i) {
                        // Android's JSONObject.put removes the key when the value is null, so null
                        // arguments are left out of the JSON rather than sent as JSON null; a
                        // repeated key keeps its last value.
                        map.put(paramKey[i], paramValue[i]);
                    }
                }
            }
        } catch (JSONException e) {
            // put throws JSONException for a null key or a NaN or infinite number; the loop stops
            // there, and pairs already added stay in the returned string.
            e.printStackTrace();
        }
        // Serializes without indentation; callers that need a JSONObject parse this text back (see
        // queryCommentsByCondition).
        return map.toString();
    }

	/**
	 * Seventeen keys pair with seventeen values in the same order; the Java parameters GpsLatitude
	 * and GpsLongitude go out under the upper-case keys GPSLatitude and GPSLongitude.
	 */
	@Override
	public RequestParams searchMerchants(Integer pageNum, Integer pageSize, String merchantName, String merchantType, String merchantDetailType, 
			String province, String city, String area, String businessDistrict,
			String queueFlag, String advertFlag, String receivedLevel, String merchantLevel, String onlineOrderFlag, 
			String GpsLatitude, String GpsLongitude, String userId) {
		return AppUtils.buildRequestParams("BUS10316",new String[] { "pageNum", "pageSize", "merchantName",
                "merchantType", "merchantDetailType", "province", "city", "area", "businessDistrict",
                "queueFlag", "advertFlag", "receivedLevel", "merchantLevel",  
                "onlineOrderFlag", "GPSLatitude", "GPSLongitude", "userId"}, 
                new Object[] {pageNum, pageSize, merchantName, 
                 merchantType, merchantDetailType, province, city, area,
                businessDistrict, queueFlag, 
                advertFlag, receivedLevel, merchantLevel, onlineOrderFlag, GpsLatitude,
                GpsLongitude, userId});
	}
	
	@Override
	public RequestParams queryParamsByType(String paramType) {
		// Single-key lookup; queryParamsByTypeAndCity below differs only by its service code and
		// the extra city key.
		return AppUtils.buildRequestParams("BUS1011", new String[] { "paramType"}, new Object[] {paramType });
	}
	
	@Override
	public RequestParams queryParamsByTypeAndCity(String paramType, String city) {
		return AppUtils.buildRequestParams("BUS10111", new String[] { "paramType", "city"}, new Object[] {paramType, city });
	}
	
	@Override
	public RequestParams queryMerchant(Long merchantId){
		// merchantId travels as a boxed Long; queryMerchantInfo sends the same key as a String
		// under another service code.
		return AppUtils.buildRequestParams("BUS1032", new String[] { "merchantId"}, new Object[] { merchantId });
	}
	
	@Override
	public RequestParams queryMerchantQueue(Long merchantId ,String userId){
		// Adding a key here means adding the matching value at the same index, or the pairing of
		// every later key shifts.
		return AppUtils.buildRequestParams("BUS11710", new String[] { "merchantId","userId"}, new Object[] { merchantId,userId});
	}

	@Override
    public RequestParams submitQueue(String paramQueueId, String paramMerchantId, String paramUserId, String paramMobileNbr) {
        // The param prefix of the Java names is dropped in the keys, so paramQueueId goes out as
        // queueId and paramMobileNbr as mobileNbr.
        return AppUtils.buildRequestParams("BUS1175", new String[] { "queueId", "merchantId",
                                                                    "userId", "mobileNbr"}, new Object[] { paramQueueId,
                                                                                                      paramMerchantId,
                                                                                                      paramUserId ,
                                                                                                      paramMobileNbr});
    }

	@Override
	public RequestParams updateUser(Long userId,String mobileNbr,String paramMQueueId,String oldPassword,String password,String randNo) {
		// Pairing is positional: mobileNbr is sent as userName, paramMQueueId as mobileNbr, and
		// randNo as verificationCode.
		return AppUtils.buildRequestParams("BUS1023", new String[] { "userId", "userName","mobileNbr","oldPassword","password","verificationCode" }, 
				new Object[] { userId,mobileNbr,paramMQueueId,oldPassword,password,randNo});
	}
	
    @Override
    public RequestParams queryQueueList(Integer pageNum, Integer pageSize, String mobileNbr, String queueId) { 
        // mobileNbr is sent under userId and queueId under queueType.
        return AppUtils.buildRequestParams("BUS1028", new String[] { "pageNum", "pageSize","userId" ,"queueType"}, new Object[] { pageNum, 
                                                                                                                                 pageSize, 
                                                                                                                                 mobileNbr ,
                                                                                                                                 queueId});
    }
    
	@Override
    public RequestParams queryUserQueues(Long queueId) {
        // The single Long argument, named queueId here, is sent under the key userId.
        return AppUtils.buildRequestParams("BUS11711", new String[] { "userId"}, new Object[] { queueId});
    }
	
	@Override
    public RequestParams cancelQueue(Long queueId, Long userId, String mobileNbr) {
        // Three keys, three values, in matching order.
        return AppUtils.buildRequestParams("BUS1029", new String[] { "queueId", "userId", "mobileNbr"}, new Object[] { queueId,  userId, mobileNbr });
    }
	
	@Override
	public RequestParams querySeats(String queueId) {
		// The queueId argument goes out as merchantId; the same service code is used by
		// querySeatsByTime, which also sends occupySeatTime.
		return AppUtils.buildRequestParams("BUS10515",new String[] {"merchantId"},new Object[] {queueId });
	}
	
	@Override
	public RequestParams queryDishes(Long merchantId, Integer pageNum, Integer pageSize, String dishesType, String userId) {
		// Five values line up with five keys; dishesType and userId stay Strings while merchantId
		// is a Long.
		return AppUtils.buildRequestParams("BUS10519", new String[] { "merchantId", "pageNum", "pageSize", "dishesType","userId"}, new Object[] { merchantId,
                                                                                                                             pageNum, pageSize
                                                                                                                              , dishesType, userId });
	}
	
	@Override
	public RequestParams queryDishDetail(String dishId) {
		// One key, dishId, carrying the String argument.
		return AppUtils.buildRequestParams("BUS10513",new String[] {"dishId" }, new Object[] {  dishId });
	}
	
	@Override
	public RequestParams queryDrawCashAccount(String paramDrawCashAccountId) {
		// The account id is sent under the generic key param.
		return AppUtils.buildRequestParams("BUS1059",
				new String[] {"param" }, new Object[] { paramDrawCashAccountId });
	}
	
	@Override
	public RequestParams queryMerchantComments(Long marchantId, Integer pageNum, Integer pageSize) {
		// The marchantId argument fills the merchantId key.
		return AppUtils.buildRequestParams("BUS1107", new String[] { "merchantId", "pageNum", "pageSize" }, new Object[] {marchantId, pageNum, pageSize });
	}
	
	@Override
	public RequestParams queryCommentsByCondition(String condition, Integer pageNum, Integer pageSize, Long lng, String lat, Long userId, Integer userLVL) {
		// Seven values fill seven JSON keys by position: condition becomes averageConsume, pageNum
		// environmentJudge, pageSize flavourJudge, lng userId, lat judgeDesc, userId merchantId
		// and userLVL serviceJudge; null arguments drop out.
		String json = buildJsonString(new String[] {"averageConsume", "environmentJudge", "flavourJudge", "userId", "judgeDesc", "merchantId", "serviceJudge"},
                                                            new Object[] {condition, pageNum, pageSize, lng, lat, userId, userLVL});
        JSONObject pJsonObj = null;
        try {
            // Re-parsing turns the string into a JSONObject, so the request value is an object
            // rather than text; the string comes from JSONObject.toString, so the parse yields the
            // same entries.
            pJsonObj = new JSONObject(json);
        } catch (JSONException e) {
            // If parsing did fail, pJsonObj would stay null and null would be passed as the
            // jsonStr value.
            e.printStackTrace();
        }
		// The whole JSON object travels under the single key jsonStr.
		return AppUtils.buildRequestParams("BUS1101",new String[] {"jsonStr"}, new Object[] {pJsonObj });
	}
	
	@Override
	public RequestParams queryDiscounts(String merchantType, String merchantDetailType, String area, String businessDistrict, 
			String downloadNum, String today, String advertFlag, Integer pageNum, Integer pageSize, String userId) {
		// Ten keys and ten values in the same order; pageNum and pageSize are the only Integer
		// arguments.
		return AppUtils.buildRequestParams("BUS1088", new String[] { "merchantType", "merchantDetailType", "area", "businessDistrict", 
				"downloadNum", "today", "advertFlag", "pageNum", "pageSize", "userId"
                                                                                                                                 }, 
                                                                                                                                 new Object[] { merchantType, merchantDetailType, 
                                                                                                                                 area, businessDistrict, downloadNum, 
                                                                                                                                 today, advertFlag, 
                                                                                                                                 pageNum, pageSize, userId });
	}
	
	@Override
	public RequestParams queryDiscountInstance(Long userId, String discountInstId) {
		// The key order is discountInstId then userId while the values are userId then
		// discountInstId, so the userId argument is sent as discountInstId and the other the other
		// way round.
		return AppUtils.buildRequestParams("BUS1089", new String[] { "discountInstId", "userId"}, new Object[] { userId, discountInstId});
	}
	
	@Override
	public RequestParams queryDiscountDetail(Long discountId, String userId) {
		// discountId is a Long and userId a String.
		return AppUtils.buildRequestParams("BUS10810", new String[] {"discountId","userId"}, new Object[] {discountId,userId});        
	}
	
	@Override
	public RequestParams uploadJsonArray(String jsonStr) {
		// The caller's string is passed as-is under jsonArrayStr; nothing here parses or checks
		// it.
		return AppUtils.buildRequestParams("BUS1131", new String[] { "jsonArrayStr"}, new Object[] { jsonStr });
	}
	
	@Override
	public RequestParams queryDiscountMerchants(Long discountId, Integer pageNum, Integer pageSize, String userId) {
		// Four keys and four values in matching order.
		return AppUtils.buildRequestParams("BUS10811", new String[] { "discountId", "pageNum", "pageSize", "userId"}, new Object[] { discountId, pageNum,
                                                                                                                                     pageSize, userId });
	}

    @Override
    public RequestParams queryMerchantInfo(String merchantId) {
        // Same key as queryMerchant but the id arrives as a String and another service code is
        // used.
        return AppUtils.buildRequestParams("BUS1133", new String[] { "merchantId"}, new Object[] { merchantId});
    }

    @Override
    public RequestParams queryDishComments(Long dishId, Integer pageNum, Integer pageSize) {
        // Paged dish comment lookup; the three values match the three keys by index.
        return AppUtils.buildRequestParams("BUS1106", new String[] { "dishId", "pageNum", "pageSize"}, new Object[] { dishId, pageNum, pageSize });
    }

    @Override
    public RequestParams queryOrders(Long userId, Integer pageNum, Integer pageSize, String state,String orderType) {
        // state and orderType go out as the caller's Strings, unconverted.
        return AppUtils.buildRequestParams("BUS10512", new String[] { "userId", "pageNum", "pageSize", "state","orderType"}, new Object[] { userId, pageNum,
                                                                                                                             pageSize, state , orderType });
    }

    @Override
    public RequestParams queryUserMerchantList(Long userId, Integer pageNum, Integer pageSize) {
        // Same key layout as queryUserMerchantHistory below; only the service code differs.
        return AppUtils.buildRequestParams("BUS10326", new String[] { "userId", "pageNum", "pageSize"}, new Object[] { userId, pageNum,
                                                                                                                             pageSize });
    }
    
    @Override
    public RequestParams queryUserMerchantHistory(Long userId, Integer pageNum, Integer pageSize) {
        // Shares its arrays with queryUserMerchantList and differs by service code alone.
        return AppUtils.buildRequestParams("BUS10327", new String[] { "userId", "pageNum", "pageSize"}, new Object[] { userId, pageNum,
                                                                                                                             pageSize });
    }
    
    @Override
    public RequestParams queryUserMerchantPage(String dishId, Long userId, Integer pageNum, Integer pageSize) {
        // By position, dishId is sent as userId and userId as merchantId.
        return AppUtils.buildRequestParams("BUS1132", new String[] { "userId", "merchantId", "pageNum", "pageSize"}, new Object[] { dishId,
                                                                                                                             userId, pageNum,
                                                                                                                             pageSize });
    }
    
    @Override
    public RequestParams queryFavoriteState(Long dishId, Long userId) {
        // Same swap as queryUserMerchantPage: dishId goes out as userId and userId as merchantId.
        return AppUtils.buildRequestParams("BUS1121", new String[] { "userId", "merchantId"}, new Object[] { dishId, userId });
    }

    @Override
    public RequestParams saveFavorite(String dishId) {
        // dishId is sent under the key favorite.
        return AppUtils.buildRequestParams("BUS1122", new String[] { "favorite" }, new Object[] { dishId });
    }

    @Override
    public RequestParams submitOrder(String jsonStr) {
        // The order JSON is forwarded as a String under jsonStr, without parsing, unlike
        // queryCommentsByCondition which sends a JSONObject.
        return AppUtils.buildRequestParams("BUS10510", new String[] { "jsonStr" }, new Object[] { jsonStr });
    }

    @Override
    public RequestParams queryOrderDetail(Long orderId) {
        // orderId is sent as a Long.
        return AppUtils.buildRequestParams("BUS10511", new String[] { "orderId" }, new Object[] { orderId });
    }

	@Override
	public RequestParams queryMagazine(Long magazineId, Integer pageNum, Integer pageSize) {
		// Paged magazine lookup keyed by magazineId.
		return AppUtils.buildRequestParams("BUS10329", new String[] { "magazineId", "pageNum", "pageSize"}, new Object[] { magazineId, pageNum, pageSize });
	}
	
	@Override
	public RequestParams queryMessages(Long userId, Integer pageNum, Integer pageSize) {
		// Same userId, pageNum, pageSize layout as queryVipCards and queryUserDiscounts, told
		// apart only by service code.
		return AppUtils.buildRequestParams("BUS1042", new String[] { "userId", "pageNum", "pageSize"}, new Object[] { userId, pageNum, pageSize });
	}
	
	@Override
	public RequestParams queryVipCards(Long userId, Integer pageNum, Integer pageSize) {
		// Paged VIP card list; the arrays line up one to one.
		return AppUtils.buildRequestParams("BUS1075", new String[] { "userId", "pageNum", "pageSize"}, new Object[] { userId, pageNum, pageSize });
	}

	@Override
	public RequestParams queryAdverts(String sapceId, Integer pageNum, Integer pageSize, String userId) {
		// sapceId fills the advertSpaceId key.
		return AppUtils.buildRequestParams("BUS1111", new String[] { "advertSpaceId", "pageNum", "pageSize", "userId"}, new Object[] { sapceId, pageNum, pageSize, userId });
	}
	
	@Override
	public RequestParams queryAdvertsByRegion(String area, Integer pageNum, Integer pageSize, String userId, String merchantName,
			String GpsLatitude, String GpsLongitude) {
		// Positional pairing sends area as advertSpaceId, merchantName as province, GpsLatitude as
		// city and GpsLongitude as area.
		return AppUtils.buildRequestParams("BUS1112", new String[] { "advertSpaceId", "pageNum", "pageSize", 
				"userId", "province", "city", "area"}, new Object[] { area, pageNum, pageSize, userId, merchantName, GpsLatitude, GpsLongitude});
	}

	@Override
	public RequestParams queryBrandMerchants(String sapceId, Integer pageNum, Integer pageSize, String userId) {
		// sapceId is sent under brandId.
		return AppUtils.buildRequestParams("BUS10332", new String[] { "brandId", "pageNum", "pageSize", "userId"}, new Object[] { sapceId, pageNum, pageSize, userId });
	
	}

	@Override
	public RequestParams queryCommentsByRegion(Long regionId, Long brandAreaId, Long distirctId, String provinceStoreFlag, Integer lon,
			Integer pageNum, Integer pageSize) {
		// JSON keys take the values by position: regionId is dishId, brandAreaId merchantId,
		// distirctId userId, provinceStoreFlag judgeDesc, lon colorJudge, pageNum fragrantJudge
		// and pageSize flavourJudge.
		String json = buildJsonString(new String[] {"dishId", "merchantId", "userId", "judgeDesc", "colorJudge", "fragrantJudge", "flavourJudge"},
                                                            new Object[] {regionId, brandAreaId, distirctId, provinceStoreFlag, lon, pageNum, pageSize});
        JSONObject pJsonObj = null;
        try {
            // Parsed back into a JSONObject so the request carries an object; a parse failure
            // would leave null as the value.
            pJsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Like queryCommentsByCondition, the object goes under jsonStr, but with a different
		// service code.
		return AppUtils.buildRequestParams("BUS1102",new String[] {"jsonStr"}, new Object[] {pJsonObj });
	}

	@Override
	public RequestParams queryUserDiscounts(Long userId, Integer pageNum, Integer pageSize) {
		// Paged list keyed by userId.
		return AppUtils.buildRequestParams("BUS1086", new String[] { "userId", "pageNum", "pageSize"}, new Object[] { userId, pageNum, pageSize });
	}

	@Override
	public RequestParams searchMerchantsByName(Integer pageNum, Integer pageSize, String merchantName, String userId) {
		// Name search with four keys matching four values.
		return AppUtils.buildRequestParams("BUS10333", new String[] { "pageNum", "pageSize", "merchantName", "userId"}, new Object[] {pageNum, pageSize, merchantName, userId });
	}

	@Override
	public RequestParams searchMerchantsByDistrict(Integer pageNum, Integer pageSize, String area, String userId) {
		// The area argument fills the businessDistrict key.
		return AppUtils.buildRequestParams("BUS10334", new String[] { "pageNum", "pageSize", "businessDistrict", "userId"}, new Object[] { pageNum, pageSize, area, userId });
	}
	
	@Override
	public RequestParams queryMerchantVipCards(Integer pageNum, Integer pageSize, String userId) {
		// The userId argument goes out as merchantId.
		return AppUtils.buildRequestParams("BUS1071", new String[] { "pageNum", "pageSize", "merchantId"}, new Object[] { pageNum, pageSize , userId });
	}

	@Override
	public RequestParams cancelVipCard(String vipCardInstId) {
		// One key carrying the card instance id.
		return AppUtils.buildRequestParams("BUS1074", new String[] { "vipCardInstId" }, new Object[] { vipCardInstId });
	}

	@Override
	public RequestParams applyVipCard(String userId, String tableId) {
		// tableId is sent as vipCardId.
		return AppUtils.buildRequestParams("BUS1073", new String[] { "userId", "vipCardId" }, new Object[] { userId, tableId });
	}

	@Override
	public RequestParams deleteMessage(String messageId) {
		// One key, messageId.
		return AppUtils.buildRequestParams("BUS1041", new String[] { "messageId"}, new Object[] {messageId});
	}
	
	@Override
	public RequestParams queryTakeAways(Integer pageNum, Integer pageSize, String bestpayId, String perCapita, String bookTime){
		// bestpayId is sent as area, perCapita as averageConsume and bookTime as takeAwayType.
		return AppUtils.buildRequestParams("BUS1061", new String[] { "pageNum", "pageSize", "area", "averageConsume", "takeAwayType"},
				new Object[] { pageNum, pageSize, bestpayId, perCapita, bookTime});
	}
	
	@Override
	public RequestParams queryTakeAwayDetail(String takeout) {
		// The takeout argument is sent as takeAwayId.
		return AppUtils.buildRequestParams("BUS1062", new String[] { "takeAwayId"}, new Object[] {takeout});
	}
	
	@Override
	public RequestParams submitTakeAwayOrder(JSONObject param){
		// The caller's JSONObject is placed under param; this method does not change it.
		return AppUtils.buildRequestParams("BUS1063", new String[] { "param"}, new Object[] {param});
	}
	
	@Override
	public RequestParams queryTakeAwayOrders(Integer pageNum, Integer pageSize, String userId){
		// Three keys and three values in matching order.
		return AppUtils.buildRequestParams("BUS1064", new String[] { "pageNum","pageSize","userId"}, new Object[] {pageNum, pageSize, userId});
	}

	@Override
	public RequestParams queryConfigParam(String userId) {
		// userId is sent under the generic key param.
		return AppUtils.buildRequestParams("BUS1014", new String[] { "param"}, new Object[] {userId});
	}

	@Override
	public RequestParams queryUserComments(Integer pageNum, Integer pageSize, String obj, String userId) { 
		// The obj argument goes out as userId and userId as type.
		return AppUtils.buildRequestParams("BUS1104", new String[] { "pageNum", "pageSize", "userId","type" }, new Object[] {pageNum, pageSize, obj, userId});
	}
	
	@Override
	public RequestParams queryDiscountById(String discountId) {
		// One key, discountId.
		return AppUtils.buildRequestParams("BUS1085", new String[] { "discountId"}, new Object[] {discountId});
	}

	@Override
	public RequestParams submitDiscountParam(String distance, String userName, String regionId, String categoryTwo) {
		// JSON built by position: distance becomes discountId, userName userId, regionId effDate
		// and categoryTwo expDate.
		String json = buildJsonString(new String[] {"discountId", "userId", "effDate", "expDate"},
                                                            new Object[] {distance, userName, regionId, categoryTwo});
		// Unlike queryCommentsByCondition, the JSON is sent here as a String under param, not
		// re-parsed into an object.
		return AppUtils.buildRequestParams("BUS1087", new String[] { "param"}, new Object[] {json});
	}

    @Override
    public RequestParams queryObjectComments(Long msgId, String msgType) {
        // msgId is sent as objectId and msgType as type.
        return AppUtils.buildRequestParams("BUS1103", new String[] { "objectId", "type"}, new Object[] {msgId, msgType});
    }

	@Override
	public RequestParams submitBrandParam(Long userId, Long regionId, String brandAreaId, String brandName) {
		// userId becomes merchantId, regionId userId, brandAreaId correctionType and brandName
		// content in the JSON.
		String json = buildJsonString(new String[] {"merchantId", "userId", "correctionType", "content"},
                                                            new Object[] {userId, regionId, brandAreaId, brandName});
		// The JSON travels as a String under param.
		return AppUtils.buildRequestParams("BUS1141", new String[] { "param"}, new Object[] {json});
	}
	
	@Override
	public RequestParams searchNearby(String method,String location,String radius,Integer pageNum,Integer pageSize,String type){
		// Stays null unless the build below finishes, and null is what the method returns on any
		// failure.
		RequestParams requestParams = null;
		try {
			// Every value must be a String, so the Integer page values are converted with
			// toString; pageNum is sent as pageIndex and type as queueFlag, and no service code is
			// given.
			requestParams = AppUtils.buildRequestParamsFromArrays(new String[]{"method","location","radius","pageIndex","pageSize","queueFlag"},new String[]{method,location,radius,pageNum.toString(),pageSize.toString(),type});
		} catch (Exception e) {
			// A null pageNum or pageSize throws NullPointerException, which is caught here, so the
			// caller receives null instead of an exception.
			e.printStackTrace();
		}		
		return requestParams;
	}
	
	@Override
	public RequestParams login(String mobileNbr, String password,String userType,String pushClientId,String pushUserId,String clientType) {
		// The mobileNbr argument is sent under userName; the password field goes through
		// buildRequestParams, not the encryptRsa path used by changePassword.
		return AppUtils.buildRequestParams("BUS10215", new String[] { "userName", "password","userType","pushClientId","pushUserId","clientType" }, 
				new Object[] { mobileNbr, password,userType,pushClientId,pushUserId,clientType});
	}
	
	@Override
	public RequestParams loginByMobile(String mobileNbr, String password,String userType,String randomNo,String pushClientId,String pushUserId,String clientType) {
		// randomNo fills verificationCode; the other six values keep the order of their keys.
		return AppUtils.buildRequestParams("BUS10211", new String[] { "mobileNbr", "password","userType","verificationCode","pushClientId","pushUserId","clientType"}, 
				new Object[] { mobileNbr, password,userType,randomNo,pushClientId,pushUserId,clientType});
	}
    
	
	@Override
	public RequestParams queryDictionary(String tableName, String conlumnName, String randomNo) {
		// conlumnName fills the key column_name, which uses an underscore unlike the other keys.
		return AppUtils.buildRequestParams("BUS1013", new String[] { "tableName", "column_name", "randomNo" }, new Object[] { tableName, conlumnName, randomNo });
	}
	
	
    
	@Override
	public RequestParams searchMerchantsSorted(Integer pageNum, Integer pageSize, String merchantName, String merchantType, String merchantDetailType, 
			String provinceId, String cityId, String areaId, String businessDistrict,
			String disLatitude, String disLongitude, String perCapita, String score, String gradeTag, 
			String lat, String lon, String userId) {
		// Reuses the seventeen keys of searchMerchants under another code, so disLatitude goes out
		// as queueFlag, disLongitude as advertFlag, perCapita as receivedLevel, score as
		// merchantLevel, gradeTag as onlineOrderFlag and lat/lon as GPS coordinates.
		return AppUtils.buildRequestParams("BUS10320",new String[] { "pageNum", "pageSize", "merchantName", "merchantType",
                "merchantDetailType", "province", "city", "area", "businessDistrict",
                "queueFlag", "advertFlag", "receivedLevel", "merchantLevel",        
                "onlineOrderFlag", "GPSLatitude", "GPSLongitude", "userId" }, 
                new Object[] {pageNum, pageSize, merchantName, merchantType, merchantDetailType, provinceId, 
                cityId, areaId, businessDistrict, disLatitude, disLongitude, perCapita, score, gradeTag, lat, lon, userId});
	}

	@Override
	public RequestParams updateUserInfo(String userId, String password) {
		// Stays null when the text below is not a JSON object.
		JSONObject jo = null;
		try {
			// The password argument must hold JSON object text, for example {"k":1}; plain text
			// such as abc throws JSONException.
			jo = new JSONObject(password);
		} catch (JSONException e) {
			// After a parse failure jo is still null, and null is sent as the param value.
			e.printStackTrace();
		}
		// The parsed object, not the original string, is sent under param.
		return AppUtils.buildRequestParams("BUS10213", new String[] {"userId", "param"}, new Object[] { userId, jo });
	}
	
	@Override
	public RequestParams changePassword(String userId, String oldPassword, String newPassword) {
		// The three fields are collected first so that toString below sees them all.
		JSONObject param = new JSONObject();
		try
        {
          	// A null userId, oldPassword or newPassword is dropped from the JSON, since put
          	// removes keys with null values.
          	param.put("userId", userId);
          	param.put("oldPassword", oldPassword);
          	param.put("password", newPassword);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
		// Serialized JSON is passed through encryptRsa and sent as a raw body with
		// buildRawRequestParams, so no key array is used.
		return AppUtils.buildRawRequestParams("BUS10216", AppUtils.encryptRsa(param.toString()));
	}

	@Override
	public RequestParams searchMerchantsByConsume(Integer pageNum, Integer pageSize, String merchantName, String merchantType, String merchantDetailType, 
			String provinceId, String cityId, String areaId, String businessDistrict,
			String disLatitude, String disLongitude, String perCapita, String score, String gradeTag, 
			String lat, String lon, String userId) {
		// Same layout as searchMerchantsSorted except that the twelfth key is averageConsume,
		// which receives perCapita.
		return AppUtils.buildRequestParams("BUS10322",new String[] { "pageNum", "pageSize", "merchantName", "merchantType",
                "merchantDetailType", "province", "city", "area", "businessDistrict",
                "queueFlag", "advertFlag", "averageConsume", "merchantLevel",        
                "onlineOrderFlag", "GPSLatitude", "GPSLongitude", "userId" }, 
                new Object[] {pageNum, pageSize, merchantName, merchantType, merchantDetailType, provinceId, 
                cityId, areaId, businessDistrict, disLatitude, disLongitude, perCapita, score, gradeTag, lat, lon, userId});
	}
	
	@Override
	public RequestParams queryTakeAwayDishes(Integer pageNum, Integer pageSize, String userId) {
		// The userId argument is sent as merchantId.
		return AppUtils.buildRequestParams("BUS1067", new String[] { "pageNum", "pageSize", "merchantId"}, new Object[] { pageNum, pageSize , userId });
	}
	
	@Override
	public RequestParams queryTakeAwayDishesByType(Integer pageNum, Integer pageSize, Long userId, String type) {
		// The Long userId fills merchantId and type fills dishesType.
		return AppUtils.buildRequestParams("BUS1068", new String[] { "pageNum", "pageSize", "merchantId", "dishesType"}, new Object[] { pageNum, pageSize , userId, type});
	}
	
	@Override
	public RequestParams queryParamList(String userId) {
		// userId is sent as paramType.
		return AppUtils.buildRequestParams("BUS1012", new String[] { "paramType"}, new Object[] {userId});
	}

	@Override
	public RequestParams queryAccount(String userId) {
		// One key, userId.
		return AppUtils.buildRequestParams("BUS1161", new String[] { "userId"}, new Object[] {userId});
	}

	@Override
	public RequestParams queryPayDiscount(String accountId, String storeCardPwd, String param, String appFlag, String orderType) {
		// storeCardPwd is sent as merchantId, param as type and appFlag as orderMoney.
		return AppUtils.buildRequestParams("BUS11649",new String[] { "accountId", "merchantId", "type","orderMoney","orderType" }, 
				new Object[] {accountId, storeCardPwd, param, appFlag,orderType});
	}
	
	@Override
	public RequestParams queryAccountInfo(String accountId) {
		// One key, accountId.
		return AppUtils.buildRequestParams("BUS1168", new String[] { "accountId"}, new Object[] {accountId});
	}
	
	@Override
	public RequestParams recharge(String accountId,String totalFee, String rechargeType, String rechargeFlag) {
		// All four fields are added before the object is serialized below.
		JSONObject param = new JSONObject();
		try
		{
			// Values are Strings, so none can throw the non-finite-number JSONException; only
			// nulls change the output, by being dropped.
			param.put("accountId", accountId);
			param.put("totalFee", totalFee);
			param.put("rechargeType", rechargeType);
			param.put("rechargeFlag", rechargeFlag);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Encrypted JSON is sent as a raw body under its own service code.
		return AppUtils.buildRawRequestParams("BUS11626", AppUtils.encryptRsa(param.toString()));
	}
	
	@Override
	public RequestParams payByAlipay(String accountId, String alipayFee, String param, double getCharge,
			String discountReason, String invoiceContent, double serviceCharge, String orderType) {
		// Collects the payment fields; the two double arguments are the ones that can make put
		// fail.
		JSONObject map = new JSONObject();
		try
		{
			map.put("accountId", accountId);
			map.put("alipayFee", alipayFee);
			map.put("param", param);
			// put with a NaN or infinite double throws JSONException, and the puts after it are
			// skipped: a NaN getCharge leaves discountReason, invoiceContent, serviceCharge and
			// orderType out of the sent JSON.
			map.put("getCharge", getCharge);
			map.put("discountReason", discountReason);
			map.put("invoiceContent", invoiceContent);
			map.put("serviceCharge", serviceCharge);
			map.put("serviceCharge", serviceCharge);
			map.put("orderType", orderType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Whatever the object holds at this point, complete or partial, is encrypted and sent.
		return AppUtils.buildRawRequestParams("BUS11629", AppUtils.encryptRsa(map.toString()));
	}

	@Override
	public RequestParams queryMerchantById(String tableId) {
		return AppUtils.buildRequestParams("BUS1033", new String[] { "merchantId"}, new Object[] {tableId});
	}

	@Override
	public RequestParams submitPayOrder(String acccountId, String alipayFee, String orderType, double serviceCharge,
			String discountDescribe) {
		// Collects five fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{
			// accountId carries acccountId as given.
			map.put("accountId", acccountId);
			// alipayFee is stored as param, orderType as invoiceContent and discountDescribe as
			// orderType.
			map.put("param", alipayFee);
			map.put("invoiceContent", orderType);
			// A NaN or infinite serviceCharge throws here and leaves orderType out of the JSON.
			map.put("serviceCharge", serviceCharge);
			map.put("orderType", discountDescribe);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Sent encrypted as a raw body.
		return AppUtils.buildRawRequestParams("BUS11622", AppUtils.encryptRsa(map.toString()));
	}
	
	@Override
	public RequestParams verifyPayPassword(String orderId,String password) {
		// Two fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{
			// The orderId argument is stored under accountId.
			map.put("accountId", orderId);
			map.put("password", password);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The password reaches the server only inside the encrypted body.
		return AppUtils.buildRawRequestParams("BUS11625", AppUtils.encryptRsa(map.toString()));
	}
	
	@Override
	public RequestParams payOrder(String accountId, String merchantId, String discountDescribe, JSONObject orderList, double serviceCharge, String type) {
		// Collects the payment fields for an encrypted raw body.
		JSONObject json = new JSONObject();
	    try{
	    	json.put("accountId", accountId);
	    	// merchantId is stored as orderId and discountDescribe as orderType.
	    	json.put("orderId", merchantId);
	    	json.put("orderType", discountDescribe);
			// orderList is nested as a JSON object, so it appears as an inner object in the
			// serialized text, not as a string.
			json.put("param", orderList);
			// serviceCharge is stored as getCharge; a NaN or infinite value throws and skips
			// rechargeType.
			json.put("getCharge", serviceCharge);
			json.put("rechargeType", type);
    	} catch(JSONException e){
    		e.printStackTrace();
    	}
	    // AppUtils.trace receives the same serialized text that is encrypted on the next line.
	    AppUtils.trace(this.getClass(), "json："+json.toString());
	    // Serialized again here, so the encrypted text matches the traced one.
	    return AppUtils.buildRawRequestParams("BUS11624",AppUtils.encryptRsa(json.toString()));
	}

	@Override
	public RequestParams queryRecharge(String rechargeSn, String type) {
		// The type argument goes out as rechargeType.
		return AppUtils.buildRequestParams("BUS1162", new String[] { "rechargeSn" , "rechargeType"}, new Object[] {rechargeSn, type});
	}

	@Override
	public RequestParams queryOrderState(String accountId) {
		// accountId is sent under orderId.
		return AppUtils.buildRequestParams("BUS10517", new String[] { "orderId"}, new Object[] {accountId});
	}

	@Override
	public RequestParams queryAccountCoupons(String accountId) {
		// One key, accountId.
		return AppUtils.buildRequestParams("BUS11617", new String[] { "accountId"}, new Object[] {accountId});
	}

	@Override
	public RequestParams queryAccountBills(String accountId) {
		// Same key as queryAccountCoupons; only the service code differs.
		return AppUtils.buildRequestParams("BUS11618", new String[] { "accountId"}, new Object[] {accountId});
	}
	
	@Override
	public RequestParams queryAccountConsume(String accountId, String cityChange, String consumType) {
		// Three fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{
			map.put("accountId", accountId);
			// cityChange is stored as oldPassword and consumType as password.
			map.put("oldPassword", cityChange);
			map.put("password", consumType);

		}catch (JSONException e){
			e.printStackTrace();
		}
		// Sent encrypted as a raw body.
		return AppUtils.buildRawRequestParams("BUS11630", AppUtils.encryptRsa(map.toString()));
	}

	@Override
	public RequestParams verifyStoreCard(String accountId, String amount, String isBirthday) {
		// Three fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{
			map.put("accountId", accountId);
			// amount is stored as storeCardPwd and isBirthday as type.
			map.put("storeCardPwd", amount);
			map.put("type", isBirthday);
		}catch (JSONException e){
			e.printStackTrace();
		}
		// Sent encrypted as a raw body.
		return AppUtils.buildRawRequestParams("BUS11623", AppUtils.encryptRsa(map.toString()));
	}

	@Override
	public RequestParams queryPayOrder(String brandId, String tableId) {
		// brandId is sent as accountId and tableId as orderId.
		return AppUtils.buildRequestParams("BUS11620", new String[] { "accountId" , "orderId"},
				new Object[] {brandId, tableId});
	}

	@Override
	public RequestParams querySeatsByTime(String merchantId, String type) {
		// Same service code as querySeats, with type sent as occupySeatTime.
		return AppUtils.buildRequestParams("BUS10515", new String[] { "merchantId", "occupySeatTime"}, new Object[] {merchantId, type});
	}

	@Override
	public RequestParams searchByName(String dishId, String merchantId, String id) {
		// dishId fills type, merchantId fills name and id fills userId.
		return AppUtils.buildRequestParams("BUS1034", new String[] { "type" , "name", "userId"},
				new Object[] {dishId, merchantId, id});
	}

	@Override
	public RequestParams searchDiscounts(String merchantId, String userId) {
		// merchantId is sent under name.
		return AppUtils.buildRequestParams("BUS10812", new String[] { "name" , "userId"},
				new Object[] {merchantId, userId});
	}

	@Override
	public RequestParams sendVerificationCode(String mobileNbr, String userType) {
		// Two keys matching two values.
		return AppUtils.buildRequestParams("BUS1024", new String[] { "mobileNbr","userType"}, new Object[] { mobileNbr, userType });
	}
	
	@Override
	public RequestParams requestVerificationCode(String mobileNbr, String userType,String randm) {
		// The randm argument is sent as passwordType.
		return AppUtils.buildRequestParams("BUS1027", new String[] { "mobileNbr","userType","passwordType"}, new Object[] { mobileNbr, userType,randm });
	}

	
	@Override
	public RequestParams resetPassword(String mobileNbr, String appFlag,String randNo,String pwd, String category) {
		// Five fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{

			map.put("mobileNbr", mobileNbr);
			// appFlag is stored as userType, randNo as verificationCode, pwd as password and
			// category as passwordType.
			map.put("userType", appFlag);
			map.put("verificationCode", randNo);
			map.put("password", pwd);
			map.put("passwordType", category);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Sent encrypted as a raw body.
		return AppUtils.buildRawRequestParams("BUS10217", AppUtils.encryptRsa(map.toString()));
	}

	@Override
	public RequestParams registerUser(String mobileNbr, String appFlag,
			String randNo, String pwd, String category, String pushClientId, String pushUserId, String clientType,String channelNo) {
		// Nine fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{

			map.put("mobileNbr", mobileNbr);
			// appFlag is stored as verificationCode, randNo as password, pwd as userType and
			// category as sex.
			map.put("verificationCode", appFlag);
			map.put("password", randNo);
			map.put("userType", pwd);
			map.put("sex", category);
			map.put("pushClientId", pushClientId);
			map.put("pushUserId", pushUserId);
			map.put("clientType", clientType);
			// channelNo is stored under developer.
			map.put("developer", channelNo);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Sent encrypted as a raw body; any null argument is simply absent from it.
		return AppUtils.buildRawRequestParams("BUS10218", AppUtils.encryptRsa(map.toString()));
	}

	@Override
	public RequestParams queryCashCoupon(String accountId) {
		// The accountId argument is sent under the key cashCoupunId, spelled as it stands.
		return AppUtils.buildRequestParams("BUS11621", new String[] { "cashCoupunId"}, new Object[] {accountId});
	}

	@Override
	public RequestParams useCashCoupon(String accountId, String cityId) {
		// Two fields for an encrypted raw body.
		JSONObject map = new JSONObject();
		try
		{
			map.put("accountId", accountId);
			// cityId is stored as cashCouponId.
			map.put("cashCouponId", cityId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Sent encrypted as a raw body.
		return AppUtils.buildRawRequestParams("BUS11627", AppUtils.encryptRsa(map.toString()));
	}

	@Override
	public RequestParams queryMerchantForUser(String tableId, String params) {
		// The params argument is sent as userId.
		return AppUtils.buildRequestParams("BUS1031", new String[] { "merchantId","userId"}, new Object[] {tableId,params});
	}
	
	@Override
	public RequestParams queryMerchantConfig(String merchantId) {
		// One key, merchantId.
		return AppUtils.buildRequestParams("BUS1017", new String[] { "merchantId"}, new Object[] {merchantId});
	}

	@Override
	public RequestParams commentOrder(String orderId, String customerReview, String needType, Long needTWO) {
		// customerReview is sent as remark, needType as type and the Long needTWO as userId.
		return AppUtils.buildRequestParams("BUS10520", new String[] { "orderId", "remark", "type", "userId"}, new Object[] {orderId, customerReview, needType, needTWO});
	}

	@Override
	public RequestParams updateOrderState(String orderId, String needType, Long needTWO) {
		// Same mapping as commentOrder without the remark.
		return AppUtils.buildRequestParams("BUS10521", new String[] { "orderId", "type", "userId"}, new Object[] {orderId, needType, needTWO});
	}

	@Override
	public RequestParams replyOrder(String orderId, String customerReview, String needType, Long needTWO) {
		// Same four keys as commentOrder under a different service code.
		return AppUtils.buildRequestParams("BUS10522", new String[] { "orderId", "remark", "type", "userId"}, new Object[] {orderId, customerReview, needType, needTWO});
	}

	@Override
	public RequestParams queryAvailableVipCards(Long useId, Long merchantId, Long amount, String seqNum) {
		// amount is sent as orderMoney and seqNum as applyCondition.
		return AppUtils.buildRequestParams("BUS1076", new String[] { "userId", "merchantId", "orderMoney", "applyCondition"}, new Object[] { useId, merchantId, amount, seqNum});
	}


	@Override
	public RequestParams queryServiceMessages(int page, int pagesize, long userId) {
		// The int and long arguments are autoboxed to Integer and Long to fit the Object array.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1192",
				new String[] {"pageNum","pageSize","userId"},
				new Object[] {page, pagesize, userId});

		return reqParams;
	}

	@Override
	public RequestParams submitRawParam(String orderNo) {

		// orderNo is passed straight to buildRawRequestParams, with no encryptRsa step and no JSON
		// wrapping.
		RequestParams reqParams = AppUtils.buildRawRequestParams("BUS1191", orderNo);

		return reqParams;
	}

	@Override
	public RequestParams queryUserAccount(long userId) {

		// long userId is autoboxed.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1201"
				, new String[] {"userId"}
				, new Object[] {userId});

		return reqParams;
	}

	@Override
	public RequestParams queryPayTypes() {
		// Passes null for both arrays, not the empty arrays used by queryGroupPurchaseTypes.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1202"
				, null, null);

		return reqParams;
	}
	
	@Override
	public RequestParams queryUserWallet(long userId) {

		// Same shape as queryUserAccount with another service code.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1203"
				, new String[] {"userId"}
				, new Object[] {userId});
		return reqParams;
	}
	
	@Override
	public RequestParams queryMerchantCoupons(long merchantId) {

		// long merchantId is autoboxed.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1221"
				, new String[] {"merchantId"}
				, new Object[] {merchantId});
		return reqParams;
	}

	@Override
	public RequestParams queryUserAddresses(long userId) {


		// One key, userId.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1214",
				new String[] {"userId"},
				new Object[] {userId});

		return reqParams;
	}

	//新增收货地址
	@Override
	public RequestParams addAddress(long userId, String phone,
			String toAddress, String payTime, String queueFlag) {
		//json 数据
		JSONObject payparm = new JSONObject();

		// toAddress is stored as connectPerson, payTime as address and queueFlag as defaultFlag;
		// long userId is boxed.
		try {
			payparm.put("userId", userId);
			payparm.put("connectNbr", phone);
			payparm.put("connectPerson", toAddress);
			payparm.put("address", payTime);
			payparm.put("defaultFlag", queueFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSONObject itself, not its text, is sent under param.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1211",
				new String[] {"param"},
				new Object[] {payparm});
		return reqParams;
	}

	
	@Override
	public RequestParams updateAddress(long orderId, String phone,
			String toAddress, String payTime, String queueFlag) {
		//json 数据
		JSONObject payparm = new JSONObject();

		// The orderId argument is stored as addressId; other fields mirror addAddress.
		try {
			payparm.put("addressId", orderId);
			payparm.put("connectNbr", phone);
			payparm.put("connectPerson", toAddress);
			payparm.put("address", payTime);
			payparm.put("defaultFlag", queueFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Same object-under-param shape as addAddress with its own service code.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1212",
				new String[] {"param"},
				new Object[] {payparm});
		return reqParams;
	}

	
	//删除收货地址
	@Override
	public RequestParams deleteAddress(long orderId) {
		// orderId is sent as addressId.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1213"
				, new String[] {"addressId"}
				, new Object[] {orderId});

		return reqParams;
	}

	//设置默认收货地址
	@Override
	public RequestParams setDefaultAddress(long orderId, long userId) {

		// orderId fills addressId and userId fills userId.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1215"
				, new String[] {"addressId","userId"}
				, new Object[] {orderId, userId});

		return reqParams;
	}
	
	@Override
	public RequestParams queryOrderPayment(long orderId, long userId) {

		// Both ids are long and are autoboxed.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS11636"
				, new String[] {"orderId","userId"}
				, new Object[] {orderId, userId});

		return reqParams;
	}


	@Override
	public RequestParams payByBestpay( String accountId, double alipayFee,
			String param, double getCharge, String discountReason,
			String invoiceContent, String rechargeType,double  serviceCharge,String orderType) {
		//json 数据
		JSONObject payparm = new JSONObject();

		// Three double arguments here can each make put throw for NaN or infinity.
		try {

			payparm.put("accountId", accountId);
			// The double alipayFee is stored as bestpayFee; a non-finite value throws and skips
			// every later field.
			payparm.put("bestpayFee", alipayFee);
			payparm.put("param", param);
			payparm.put("getCharge", getCharge);
			payparm.put("discountReason", discountReason);
			payparm.put("invoiceContent", invoiceContent);
			// rechargeType is stored under orderFlag.
			payparm.put("orderFlag", rechargeType);
			payparm.put("serviceCharge", serviceCharge);
			payparm.put("orderType", orderType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Encrypted JSON sent as a raw body.
		RequestParams reqParams = AppUtils.buildRawRequestParams("BUS11637", AppUtils.encryptRsa(payparm.toString()));


		return reqParams;
	}

	@Override
	public RequestParams changeOrderPayType(String orderId, long userId,
			String orderType) {
		// Three keys matching three values.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS11644"
				, new String[] {"orderId", "userId", "orderType"}
				, new Object[] {orderId, userId, orderType});
		
		return reqParams;
	}
	
	@Override
	public RequestParams queryUserOrderPage(int page, int pagesize, long userId) {

		// Same arrays as queryServiceMessages under another service code.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1263",
				new String[] {"pageNum","pageSize","userId"},
				new Object[] {page, pagesize, userId});

		return reqParams;
	}

	@Override
	public RequestParams saveOrderContact(String merchantId, long userId, String type, String note) {
		// merchantId is sent as orderId, type as mobileNbr and note as orderType.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1264"
				, new String[] {"orderId","userId","mobileNbr","orderType"}
				, new Object[] {merchantId, userId, type, note});

		return reqParams;
	}

	@Override
	public RequestParams updateOrderCoupon(String tableId, long userId,
			String orderType) {

		// tableId is sent as orderId.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1265"
				, new String[] {"orderId","userId","orderType"}
				, new Object[] {tableId, userId, orderType});
		return reqParams;
	}
	
	@Override
	public RequestParams queryMerchantBooking(long userId) {

		// The userId argument is sent as merchantId.
		RequestParams reqParams = AppUtils.buildRequestParams("BUS1271"
				, new String[] {"merchantId"}
				, new Object[] {userId});

		return reqParams;
	}
	
	@Override
	public RequestParams searchMerchantsByLevel(Integer pageNum, Integer pageSize,
			String merchantName, String merchantType, String merchantDetailType,
			String province, String city, String area, String businessDistrict,
			String merchantLevel, String receivedLevel, String lat,
			String lon, String userId) {
		// Fourteen keys, without the flag keys of searchMerchants; merchantLevel comes before
		// receivedLevel in both arrays.
		return AppUtils.buildRequestParams("BUS10314",new String[] { "pageNum", "pageSize", "merchantName",
                "merchantType", "merchantDetailType", "province", "city", "area", "businessDistrict",
                "merchantLevel", "receivedLevel", "GPSLatitude", "GPSLongitude", 
                "userId" }, 
                new Object[] {pageNum, pageSize, merchantName, merchantType, merchantDetailType, province, city, area,
                businessDistrict, merchantLevel, receivedLevel, lat, lon, userId});
	}

	@Override
	public RequestParams searchGroupPurchases(Integer pageNum, Integer pageSize,
			String merchantName, String productTypeId, String province,
			String city, String area, String businessDistrict,
			String receivedLevel, String lat, String lon,
			String userId) {
		// Twelve keys; the longitude key is spelled GPSLongtude, and lon fills it.
		return AppUtils.buildRequestParams("BUS1281",new String[] { "pageNum", "pageSize", "merchantName",
                "productTypeId", "province", "city", "area", "businessDistrict", "receivedLevel", "GPSLatitude", "GPSLongtude", 
                "userId" }, 
                new Object[] {pageNum, pageSize, merchantName, productTypeId, province, city, area, 
                 businessDistrict, receivedLevel, lat, lon, userId});
	}

	@Override
	public RequestParams queryMerchantGroupPurchases(Integer pageNum, Integer pageSize,
			Long merchantId) {
		// Three keys matching three values.
		return AppUtils.buildRequestParams("BUS1282",
                new String[] { "pageNum", "pageSize", "merchantId"}, 
                new Object[] {pageNum, pageSize, merchantId});
	}
	
	
	@Override
	public RequestParams queryGroupPurchasesByRegion(Integer pageSize, Integer pageNum,
			Long merchantId, String province, String city, String area) {
		// The first argument, named pageSize, is sent as pageNum and the second, named pageNum, as
		// pageSize, because the value array follows the declared parameter order.
		return AppUtils.buildRequestParams("BUS12816", new String[] { "pageNum", "pageSize", 
				"merchantId", "province", "city", "area"}, 
				new Object[] {pageSize, pageNum, merchantId, province, city, area});
	}

	@Override
	public RequestParams queryProductDetail(Long productId, String lat,
			String lon, String groupType, long seckillDetailId) {
		// seckillDetailId is a primitive long, so it is always present, never null.
		return AppUtils.buildRequestParams("BUS12815", new String[] { "productId", "GPSLatitude", 
				"GPSLongtude", "groupType", "seckillDetailId"}, 
				new Object[] { productId, lat, lon, groupType, seckillDetailId});
	}

	@Override
	public RequestParams submitGroupPurchaseOrder(Long seckillDetailId, Integer seckillCount, String userId, Integer productCount,
			String payType, Long addressId,String validateCode,String firstValidateCode) {
		// JSON by position: seckillDetailId becomes productId, seckillCount discountCharge,
		// payType mobileNbr, validateCode address and firstValidateCode remark.
		String jsonStr = buildJsonString(new String[] {"productId", "discountCharge", "userId", "productCount", "mobileNbr", "addressId", "address", "remark"},
                new Object[] {seckillDetailId, seckillCount, userId, productCount, payType, addressId, validateCode, firstValidateCode});
		// The JSON goes as a String under param.
		return AppUtils.buildRequestParams("BUS1284",
			new String[] {"param"}, 
			new Object[] {jsonStr});
	}

	@Override
	public RequestParams queryGroupPurchaseOrders(Integer pageNum, Integer pageSize, String userId, String state) {
		// Four keys matching four values.
		return AppUtils.buildRequestParams("BUS1285", new String[] { "pageNum", "pageSize", "userId","state" }, 
				new Object[] {pageNum, pageSize, userId, state});
	}

	@Override
	public RequestParams queryGroupPurchaseOrderDetail(String orderId, Long groupPurchaseOrderId) {
		// orderId is sent as userId.
		return AppUtils.buildRequestParams("BUS1286", new String[] { "userId", "groupPurchaseOrderId"}, 
				new Object[] {orderId, groupPurchaseOrderId});
	}

	@Override
	public RequestParams queryGroupPurchaseOrderState(Long orderId) {
		// One key, orderId.
		return AppUtils.buildRequestParams("BUS1288",
			new String[] {"orderId"}, 
			new Object[] {orderId});
	}

	@Override
	public RequestParams queryGroupPurchaseTypes() {
		// Empty arrays, not the nulls passed by queryPayTypes.
		return AppUtils.buildRequestParams("BUS1289", new String[] {  }, 
				new Object[] {});
	}

	@Override
	public RequestParams confirmGroupPurchaseOrder(Long useid,	String orderId) {
		// useid is sent as groupPurchaseOrderId and orderId as userId.
		return AppUtils.buildRequestParams("BUS12813", new String[] { "groupPurchaseOrderId", "userId"}, 
				new Object[] {useid, orderId});
	}

	@Override
	public RequestParams querySeckills(int pageNum, int pageSize,String bookTime, String userId, String sortName, String orderBy) {
		// bookTime fills startFlag, sortName province and orderBy city.
		return AppUtils.buildRequestParams("BUS1305", new String[] { "pageNum","pageSize","startFlag","userId", "province", "city" }, 
				new Object[] {pageNum, pageSize, bookTime, userId, sortName, orderBy});
	}

	@Override
	public RequestParams querySeckillDetail(Long orderByField) {
		// orderByField is sent as seckillDetailId.
		return AppUtils.buildRequestParams("BUS1302", new String[] { "seckillDetailId"}, 
				new Object[] {orderByField});
	}

	@Override
	public RequestParams submitSeckillOrder(Long seckillDetailId, Integer seckillCount, 
			long userId, int ddjpId, String isNeedChange, String proName, String proNum, String proPrice, String modelIds,
			String couponCount) {
		// Ten keys by position: ddjpId becomes productCount, isNeedChange mobileNbr, proName
		// address, proNum addressId, proPrice userNbr, modelIds userName and couponCount remark.
		String jsonStr = buildJsonString(new String[] {"seckillDetailId", "discountCharge", "userId", "productCount", "mobileNbr", "address", "addressId", "userNbr", "userName", "remark"},
                new Object[] {seckillDetailId, seckillCount, userId, ddjpId, isNeedChange, proName, proNum, proPrice, modelIds, couponCount});
		// The JSON goes as a String under param.
		return AppUtils.buildRequestParams("BUS1303", new String[] {"param"}, 
				new Object[] {jsonStr});
	}

	@Override
	public RequestParams querySeckillConfig() {
		// No parameters; empty key and value arrays.
		return AppUtils.buildRequestParams("BUS1304", new String[] { }, 
				new Object[] {});
	}

	@Override
	public RequestParams submitReservation(String userId, Long lng, Double lat, Double lon, Integer userLVL) {
		// lng becomes merchantId, lat totalMoney, lon discountMoney and userLVL
		// transferProfitRate; a NaN or infinite Double makes buildJsonString stop at that pair.
		String jsonStr = buildJsonString(new String[] {"userId", "merchantId", "totalMoney", "discountMoney", "transferProfitRate"},
                new Object[] {userId, lng, lat, lon, userLVL});
		// The JSON goes as a String under param.
		return AppUtils.buildRequestParams("BUS10536", new String[] { "param"},
				new Object[] {jsonStr});
	}

	@Override
	public RequestParams searchBookingMerchants(int pageNum, int pageSize, String area, String businessDistrict,
			String categoryOne, String categoryTwo, String merchantId, String GPSLatitude, String GPSLongitude, String time, 
			String money, String remarks, String ddjpId, String carId, long userId) {
		// Fifteen values pair by position: area becomes merchantName, businessDistrict province,
		// categoryOne city, categoryTwo area, merchantId businessDistrict, time
		// merchantDetailType, money minPrice, remarks maxPrice, ddjpId startDate and carId
		// endDate.
		return AppUtils.buildRequestParams("BUS1272", new String[] { "pageNum", "pageSize", "merchantName",
                "province", "city", "area", "businessDistrict", "GPSLatitude", "GPSLongitude", "merchantDetailType", "minPrice", "maxPrice", "startDate", "endDate", "userId"}, 
                new Object[] {pageNum, pageSize, area, businessDistrict, categoryOne, categoryTwo, 
                merchantId, GPSLatitude, GPSLongitude, time, money, remarks, ddjpId, carId, userId});
	}

	@Override
	public RequestParams queryCityConfig(String deviceType, String discountDescribe) {
		// deviceType is sent as cityCode and discountDescribe as deviceType.
		return AppUtils.buildRequestParams("BUS10112", new String[] { "cityCode","deviceType"},	new Object[] { deviceType, discountDescribe });
	}

	@Override
	public RequestParams queryParamConfig(String orderType) {
		// orderType is sent as paramType.
		return AppUtils.buildRequestParams("BUS1018",
                new String[] {"paramType" }, new Object[] {orderType });
	}

	@Override
	public RequestParams queryMerchantBookingByDate(String merchantId, String startDate, String endDate) {
		// Three keys matching three values in declared order.
		return AppUtils.buildRequestParams("BUS1273", new String[] {"merchantId","startDate","endDate"}, 
                                                                                                                                new Object[] {merchantId, startDate,endDate});
	}


}
