/*
 * Declares one builder method per server operation, each taking that operation's inputs and
 * returning an xUtils RequestParams. QueueApplication creates a RequestFactory in onCreate and
 * stores it in its static requestApi field, which is typed as this interface. Every screen
 * therefore reaches the builders through that one shared object, and the field stays null until
 * onCreate has run. Parameters mix primitive and boxed types, and only the boxed ones accept null.
 * Ids, coordinates and flags are often plain Strings, so many parameters of the same type are
 * matched by position alone.
 */
package com.gartania.android.queueup.api;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * Builds xUtils RequestParams for server calls.
 */
public interface RequestApi {

	/**
	 * Takes no arguments, as do queryGroupPurchaseTypes and querySeckillConfig.
	 */
	public RequestParams queryPayTypes();

	/**
	 * Paging here uses primitive ints, while most paged methods below take Integer; a caller
	 * holding a null Integer must supply a value before calling this one, or unboxing throws
	 * NullPointerException.
	 */
	public RequestParams queryServiceMessages(int page, int pagesize, long userId);

	/**
	 * userId is a String here but a long or Long in several other methods, so callers convert it
	 * to the type each signature asks for.
	 */
	public RequestParams querySeckills(int pageNum, int pageSize, String bookTime, String userId, String sortName,
			String orderBy);

	/**
	 * Takes fifteen parameters, all Strings except the two paging ints and the long userId.
	 * Swapping GPSLatitude with GPSLongitude, or area with businessDistrict, still compiles, so
	 * check argument order against this list.
	 */
	public RequestParams searchBookingMerchants(int pageNum, int pageSize, String area, String businessDistrict,
			String categoryOne, String categoryTwo, String merchantId, String GPSLatitude, String GPSLongitude,
			String time, String money, String remarks, String ddjpId, String carId, long userId);

	public RequestParams queryUserAccount(long userId);

	/**
	 * The first long is named orderId; updateAddress and deleteAddress use the same name for their
	 * first argument.
	 */
	public RequestParams setDefaultAddress(long orderId, long userId);

	/**
	 * addAddress and updateAddress end with the same four Strings (phone, toAddress, payTime,
	 * queueFlag) and differ only in the leading long, which is userId here.
	 */
	public RequestParams addAddress(long userId, String phone, String toAddress, String payTime, String queueFlag);

	public RequestParams queryMerchantGroupPurchases(Integer pageNum, Integer pageSize, Long merchantId);

	public RequestParams queryTakeAwayDishesByType(Integer pageNum, Integer pageSize, Long userId, String type);

	/**
	 * pageSize comes before pageNum here, the reverse of the other paged methods, so a call
	 * written in the usual order swaps the two without any compile error.
	 */
	public RequestParams queryGroupPurchasesByRegion(Integer pageSize, Integer pageNum, Long merchantId,
			String province, String city, String area);

	public RequestParams queryMerchantVipCards(Integer pageNum, Integer pageSize, String userId);

	public RequestParams queryQueueList(Integer pageNum, Integer pageSize, String mobileNbr, String queueId);

	public RequestParams queryTakeAways(Integer pageNum, Integer pageSize, String bestpayId, String perCapita,
			String bookTime);

	/**
	 * Coordinates are passed as Strings named lat and lon, while searchBookingMerchants and
	 * searchMerchants name them GPSLatitude/GpsLongitude instead.
	 */
	public RequestParams searchGroupPurchases(Integer pageNum, Integer pageSize, String merchantName,
			String productTypeId, String province, String city, String area, String businessDistrict,
			String receivedLevel, String lat, String lon, String userId);

	public RequestParams searchMerchantsByLevel(Integer pageNum, Integer pageSize, String merchantName,
			String merchantType, String merchantDetailType, String province, String city, String area,
			String businessDistrict, String merchantLevel, String receivedLevel, String lat, String lon, String userId);

	/**
	 * Takes seventeen parameters. queueFlag, advertFlag and onlineOrderFlag are Strings, so any
	 * text compiles, and they sit among the level filters, where positional mistakes are easy.
	 */
	public RequestParams searchMerchants(Integer pageNum, Integer pageSize, String merchantName, String merchantType,
			String merchantDetailType, String province, String city, String area, String businessDistrict,
			String queueFlag, String advertFlag, String receivedLevel, String merchantLevel, String onlineOrderFlag,
			String GpsLatitude, String GpsLongitude, String userId);

	public RequestParams queryMerchant(Long merchantId);

	/**
	 * The ids are boxed Long and Integer, while userId is a primitive long and ddjpId a primitive
	 * int; proName, proNum, proPrice, modelIds and couponCount follow as Strings.
	 */
	public RequestParams submitSeckillOrder(Long seckillDetailId, Integer seckillCount, long userId, int ddjpId,
			String isNeedChange, String proName, String proNum, String proPrice, String modelIds, String couponCount);

	/**
	 * The merchant id comes before the paging arguments here, whereas queryMerchantGroupPurchases
	 * takes paging first.
	 */
	public RequestParams queryMerchantComments(Long marchantId, Integer pageNum, Integer pageSize);

	public RequestParams queryDiscountMerchants(Long discountId, Integer pageNum, Integer pageSize, String userId);

	public RequestParams queryDishes(Long merchantId, Integer pageNum, Integer pageSize, String dishesType,
			String userId);

	/**
	 * Shares its first two parameter names with submitSeckillOrder, but takes userId as a String
	 * and adds two separate validation-code Strings.
	 */
	public RequestParams submitGroupPurchaseOrder(Long seckillDetailId, Integer seckillCount, String userId,
			Integer productCount, String payType, Long addressId, String validateCode, String firstValidateCode);

	public RequestParams queryFavoriteState(Long dishId, Long userId);

	public RequestParams queryAvailableVipCards(Long useId, Long merchantId, Long amount, String seqNum);

	/**
	 * lon is an Integer here, while other methods take longitude as a String.
	 */
	public RequestParams queryCommentsByRegion(Long regionId, Long brandAreaId, Long distirctId,
			String provinceStoreFlag, Integer lon, Integer pageNum, Integer pageSize);

	public RequestParams cancelQueue(Long queueId, Long userId, String mobileNbr);

	public RequestParams submitBrandParam(Long userId, Long regionId, String brandAreaId, String brandName);

	public RequestParams queryMerchantQueue(Long merchantId, String userId);

	public RequestParams queryProductDetail(Long productId, String lat, String lon, String groupType,
			long seckillDetailId);

	public RequestParams updateUser(Long userId, String mobileNbr, String paramMQueueId, String oldPassword,
			String password, String randNo);

	/**
	 * uploadJsonArray, submitOrder and submitTakeAwayOrder differ in input form: the first two
	 * take JSON already serialized to a String, and the last takes an org.json JSONObject.
	 */
	public RequestParams uploadJsonArray(String jsonStr);

	/**
	 * Compared with payByAlipay, alipayFee is a double rather than a String, and an extra
	 * rechargeType String sits before serviceCharge, so arguments cannot be passed to the two in
	 * the same positions.
	 */
	public RequestParams payByBestpay(String accountId, double alipayFee, String param, double getCharge,
			String discountReason, String invoiceContent, String rechargeType, double serviceCharge, String orderType);

	public RequestParams changeOrderPayType(String orderId, long userId, String orderType);

	public RequestParams saveOrderContact(String merchantId, long userId, String type, String note);

	/**
	 * lng is a Long and lat a String here, so the two coordinates use different types within one
	 * call.
	 */
	public RequestParams queryCommentsByCondition(String condition, Integer pageNum, Integer pageSize, Long lng,
			String lat, Long userId, Integer userLVL);

	public RequestParams queryAdverts(String sapceId, Integer pageNum, Integer pageSize, String userId);

	public RequestParams queryAdvertsByRegion(String area, Integer pageNum, Integer pageSize, String userId,
			String merchantName, String GpsLatitude, String GpsLongitude);

	public RequestParams queryGroupPurchaseOrderDetail(String orderId, Long groupPurchaseOrderId);

	public RequestParams submitReservation(String userId, Long lng, Double lat, Double lon, Integer userLVL);

	public RequestParams queryUserMerchantPage(String dishId, Long userId, Integer pageNum, Integer pageSize);

	public RequestParams updateUserInfo(String userId, String password);

	/**
	 * Takes the same orderId, needType and needTWO as commentOrder and replyOrder, without the
	 * customerReview text.
	 */
	public RequestParams updateOrderState(String orderId, String needType, Long needTWO);

	public RequestParams queryDictionary(String tableName, String conlumnName, String randomNo);

	public RequestParams submitPayOrder(String acccountId, String alipayFee, String orderType, double serviceCharge,
			String discountDescribe);

	public RequestParams payByAlipay(String accountId, String alipayFee, String param, double getCharge,
			String discountReason, String invoiceContent, double serviceCharge, String orderType);

	public RequestParams searchNearby(String method, String location, String radius, Integer pageNum,
			Integer pageSize, String type);

	/**
	 * commentOrder and replyOrder have identical signatures, so the method name alone selects
	 * which request is built.
	 */
	public RequestParams commentOrder(String orderId, String customerReview, String needType, Long needTWO);

	public RequestParams submitQueue(String paramQueueId, String paramMerchantId, String paramUserId,
			String paramMobileNbr);

	public RequestParams queryPayDiscount(String accountId, String storeCardPwd, String param, String appFlag,
			String orderType);

	/**
	 * loginByMobile takes the same arguments with randomNo inserted after userType, so every
	 * argument from the fourth on shifts one place.
	 */
	public RequestParams login(String mobileNbr, String password, String userType, String pushClientId,
			String pushUserId, String clientType);

	public RequestParams loginByMobile(String mobileNbr, String password, String userType, String randomNo,
			String pushClientId, String pushUserId, String clientType);

	public RequestParams queryDiscounts(String merchantType, String merchantDetailType, String area,
			String businessDistrict, String downloadNum, String today, String advertFlag, Integer pageNum,
			Integer pageSize, String userId);

	/**
	 * resetPassword takes exactly the first five parameters of this method, in the same order.
	 */
	public RequestParams registerUser(String mobileNbr, String appFlag, String randNo, String pwd, String category,
			String pushClientId, String pushUserId, String clientType, String channelNo);

	/**
	 * orderList is an org.json JSONObject, while serviceCharge is a primitive double, so a missing
	 * charge must be given as a number.
	 */
	public RequestParams payOrder(String accountId, String merchantId, String discountDescribe, JSONObject orderList,
			double serviceCharge, String type);

	public RequestParams submitTakeAwayOrder(JSONObject param);

	public RequestParams queryGroupPurchaseTypes();

	public RequestParams queryUserOrderPage(int page, int pagesize, long userId);

	public RequestParams queryUserWallet(long userId);

	public RequestParams queryOrderPayment(long orderId, long userId);

	public RequestParams updateAddress(long orderId, String phone, String toAddress, String payTime, String queueFlag);

	public RequestParams queryTakeAwayOrders(Integer pageNum, Integer pageSize, String userId);

	public RequestParams searchMerchantsByName(Integer pageNum, Integer pageSize, String merchantName, String userId);

	/**
	 * Has exactly the same parameter list as searchMerchantsByConsume, so a caller can switch
	 * between the two by changing only the method name.
	 */
	public RequestParams searchMerchantsSorted(Integer pageNum, Integer pageSize, String merchantName,
			String merchantType, String merchantDetailType, String provinceId, String cityId, String areaId,
			String businessDistrict, String disLatitude, String disLongitude, String perCapita, String score,
			String gradeTag, String lat, String lon, String userId);

	public RequestParams queryUserQueues(Long queueId);

	public RequestParams queryDishComments(Long dishId, Integer pageNum, Integer pageSize);

	public RequestParams queryOrders(Long userId, Integer pageNum, Integer pageSize, String state, String orderType);

	public RequestParams queryDiscountInstance(Long userId, String discountInstId);

	/**
	 * Takes only dishId and no user id, unlike queryFavoriteState, which takes both a dishId and a
	 * userId.
	 */
	public RequestParams saveFavorite(String dishId);

	public RequestParams updateOrderCoupon(String tableId, long userId, String orderType);

	public RequestParams queryBrandMerchants(String sapceId, Integer pageNum, Integer pageSize, String userId);

	public RequestParams queryParamsByTypeAndCity(String paramType, String city);

	public RequestParams queryAccountConsume(String accountId, String cityChange, String consumType);

	public RequestParams replyOrder(String orderId, String customerReview, String needType, Long needTWO);

	public RequestParams submitDiscountParam(String distance, String userName, String regionId, String categoryTwo);

	public RequestParams resetPassword(String mobileNbr, String appFlag, String randNo, String pwd, String category);

	public RequestParams querySeckillConfig();

	public RequestParams queryMerchantCoupons(long merchantId);

	public RequestParams queryTakeAwayDishes(Integer pageNum, Integer pageSize, String userId);

	public RequestParams searchMerchantsByDistrict(Integer pageNum, Integer pageSize, String area, String userId);

	public RequestParams searchMerchantsByConsume(Integer pageNum, Integer pageSize, String merchantName,
			String merchantType, String merchantDetailType, String provinceId, String cityId, String areaId,
			String businessDistrict, String disLatitude, String disLongitude, String perCapita, String score,
			String gradeTag, String lat, String lon, String userId);

	public RequestParams queryOrderDetail(Long orderId);

	public RequestParams queryUserMerchantList(Long userId, Integer pageNum, Integer pageSize);

	public RequestParams queryDiscountDetail(Long discountId, String userId);

	public RequestParams submitOrder(String jsonStr);

	public RequestParams applyVipCard(String userId, String tableId);

	/**
	 * Takes sendVerificationCode's two arguments plus a third String named randm.
	 */
	public RequestParams requestVerificationCode(String mobileNbr, String userType, String randm);

	public RequestParams recharge(String accountId, String totalFee, String rechargeType, String rechargeFlag);

	public RequestParams queryUserAddresses(long userId);

	public RequestParams queryUserComments(Integer pageNum, Integer pageSize, String obj, String userId);

	public RequestParams queryGroupPurchaseOrderState(Long orderId);

	public RequestParams queryUserMerchantHistory(Long userId, Integer pageNum, Integer pageSize);

	public RequestParams queryObjectComments(Long msgId, String msgType);

	public RequestParams cancelVipCard(String vipCardInstId);

	public RequestParams verifyPayPassword(String orderId, String password);

	public RequestParams changePassword(String userId, String oldPassword, String newPassword);

	public RequestParams deleteAddress(long orderId);

	public RequestParams queryGroupPurchaseOrders(Integer pageNum, Integer pageSize, String userId, String state);

	/**
	 * The only argument is a Long named orderByField.
	 */
	public RequestParams querySeckillDetail(Long orderByField);

	public RequestParams queryMagazine(Long magazineId, Integer pageNum, Integer pageSize);

	public RequestParams confirmGroupPurchaseOrder(Long useid, String orderId);

	public RequestParams deleteMessage(String messageId);

	public RequestParams queryRecharge(String rechargeSn, String type);

	public RequestParams verifyStoreCard(String accountId, String amount, String isBirthday);

	public RequestParams queryMerchantBooking(long userId);

	public RequestParams queryMessages(Long userId, Integer pageNum, Integer pageSize);

	public RequestParams queryTakeAwayDetail(String takeout);

	public RequestParams queryPayOrder(String brandId, String tableId);

	public RequestParams searchByName(String dishId, String merchantId, String id);

	public RequestParams queryVipCards(Long userId, Integer pageNum, Integer pageSize);

	public RequestParams queryDiscountById(String discountId);

	public RequestParams querySeatsByTime(String merchantId, String type);

	public RequestParams queryMerchantBookingByDate(String merchantId, String startDate, String endDate);

	public RequestParams queryUserDiscounts(Long userId, Integer pageNum, Integer pageSize);

	public RequestParams queryParamList(String userId);

	public RequestParams searchDiscounts(String merchantId, String userId);

	public RequestParams queryAccount(String userId);

	public RequestParams useCashCoupon(String accountId, String cityId);

	public RequestParams queryAccountInfo(String accountId);

	public RequestParams sendVerificationCode(String mobileNbr, String userType);

	public RequestParams queryMerchantById(String tableId);

	public RequestParams queryMerchantForUser(String tableId, String params);

	public RequestParams queryOrderState(String accountId);

	public RequestParams queryCityConfig(String deviceType, String discountDescribe);

	public RequestParams querySeats(String queueId);

	public RequestParams queryAccountCoupons(String accountId);

	public RequestParams queryAccountBills(String accountId);

	public RequestParams queryCashCoupon(String accountId);

	public RequestParams queryConfigParam(String userId);

	public RequestParams queryMerchantConfig(String merchantId);

	public RequestParams queryDishDetail(String dishId);

	public RequestParams queryDrawCashAccount(String paramDrawCashAccountId);

	public RequestParams submitRawParam(String orderNo);

	public RequestParams queryParamsByType(String paramType);

	public RequestParams queryMerchantInfo(String merchantId);

	public RequestParams queryParamConfig(String orderType);
}
