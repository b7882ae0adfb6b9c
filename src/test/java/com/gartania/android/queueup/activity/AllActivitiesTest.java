/*
 * One parameterized run is made for each activity found in the manifest. Each run starts the test
 * backend, builds WelcomePage and waits for it to finish, and logs in first when the screen is
 * listed in LOGIN. It then builds the activity from an intent carrying that screen's EXTRAS and
 * lets the main looper and the HTTP workers run for a while. Finally it finds the layout named in
 * the screen's Java source and asserts that each android:id in that layout XML is present in the
 * activity's window.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.GroupShopInfo;
import com.gartania.android.queueup.bean.ImageInfo;
import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.bean.MyCardInfo;
import com.gartania.android.queueup.bean.OrderDetailsInfo;
import com.gartania.android.queueup.bean.PayGoodstInfo;
import com.gartania.android.queueup.bean.SeatInfo;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.bean.UserMsgInfo;
import com.google.gson.Gson;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

/**
 * Creates each activity the manifest declares from the Intent its starter sends, after the app's
 * start (which stores the params screens read) against the backend stand-in; any inflate,
 * missing-view or other crash while the screen opens and loads fails, and the screen must hold
 * every view of the layout it sets.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AllActivitiesTest {
	/**
	 * Merchant name shared by many screens' extras.
	 */
	private static final String M = "老汉口热干面";
	/** Screens whose starter checks login first. */
	private static final List<String> LOGIN = Arrays.asList("AddHaoChiLaoCardActivity", "AddressListActivity",
			"BestPayWebActivity", "DirectBuyOrderActivity", "ErrorCategoryActivity", "ErrorReportActivity",
			"EstimateMainActivity", "EstimateRecommendedActivity", "FoodEstimateMainActivity",
			"GroupOrderDetailsActivity", "GroupOrderListActivity", "GroupSubmitOrderActivity", "LotteryShakeActivity",
			"LotteryRuleActivity", "MyAccountActivity", "MyCardsActivity", "MyCardsDetailsActivity", "MyCouponActivity",
			"MyEstimateMainActivity", "MyInfoDetailsActivity", "MyInfoListActivity", "MyNomalOrderActivity",
			"MyOrderDetailsActivity", "MyOrderSecondActivity", "MyOtherPayOrderActivity", "MyRecommendListActivity",
			"MyRoomOrderActivity", "MyStoreActivity", "MyTakeoutOrderActivity", "MyVouchersActivity",
			"OnlineServiceActivity", "OrderWriteInfoActivity", "PayOfChargresActivity", "PayPassWordActivity",
			"PaySuccessActivity", "QueuedColumnActivity", "RechargeableMoneyActivity", "ScanRechargeActivity",
			"SuccessGetNumActivity", "TakeOutInputInfoActivity", "TakeOutSureActivity", "UpdateInfoActivity",
			"UpdateInfoUserNameActivity", "UpdatePayPwdActivity", "VoucherDetailActivity", "WriteRoomInfoActivity");
	/** The extras each screen's starter puts: key, value, ... */
	private static final Map<String, Object[]> EXTRAS = new HashMap<>();
	static {
		// The keys are unquoted and the strings single-quoted; Gson's fromJson reads them because
		// it parses leniently, and any bean field that is not named keeps its default value.
		Gson g = new Gson();
		e("ChooseQueueActivity", "merchantId", 1L, "merchantName", M);
		e("ErrorCategoryActivity", "merchantId", 1L, "userId", 1L);
		e("ErrorReportActivity", "merchantId", 1L, "userId", 1L, "correctionType", "02", "errorType", "地址或电话错误");
		e("FirstChooseCityActivity", "isFirst", false);
		e("MerchantSearchListActivity", "merchant_name", "热干面");
		e("NotificationMessageActivity", "title", "通知", "message", "您的订单已受理");
		// The bean array is copied into an ArrayList so that it can be put as a Serializable
		// extra.
		e("PicGalleryActivity", "imageList", list(g.fromJson("[{imageName:'http://img.app-host.example/m/1.png'}]", ImageInfo[].class)));
		e("SellerDetailActivity", "merchantId", 1L, "merchantName", M);
		e("SuccessGetNumActivity", "merchantName", M, "queueSeq", "A004", "queueCount", "3");
		e("SuperManRecommendActivity", "merchantId", 1L);
		e("CouponDetailsActivity", "discountId", 1L);
		e("CouponImageACtivity", "discountInfo", g.fromJson("{discountId:1,discountName:'热干面8折券'}", DiscountInfo.class), "isDowned", false);
		e("CouponMainActivity", "advertFlag", true);
		e("DirectBuyActivity", "merchantId", 1L, "merchantName", M, "supportCouponFlag", "Y", "inputDiscountFlag", "Y", "transferProfitRate", 0);
		e("EstimateMainActivity", "merchantId", 1L, "merchantName", M);
		e("EstimateRecommendedActivity", "merchantId", 1L);
		e("FoodEstimateMainActivity", "dishId", 1L);
		e("UserEstimateActivity", "flag", 1, "merchantId", 1L, "merchantName", M);
		e("GroupOrderDetailsActivity", "groupPurchaseOrderId", 1L, "orderState", "WP");
		e("GroupShopDetailsActivity", "productId", 1L);
		e("GroupShopMerchantActivity", "groupShopInfo", g.fromJson("{merchantId:1,merchantName:'" + M + "'}", GroupShopInfo.class), "cityCode", "420100");
		e("GroupSubmitOrderActivity", "productId", 1L, "discountCharge", 1900, "productName", "双人早餐套餐", "onlinePayFlag", "Y",
				"buyLimit", 5, "isStart", false, "seckillDetailId", 0L);
		e("ForgotPasswordActivity", "flag", 2);
		e("MyCardsActivity", "merchant_id", 1L, "merchant_name", M);
		e("MyCardsDetailsActivity", "MyCardInfo", g.fromJson("{vipCardId:1,cardDesc:'会员9折',cardCode:'0001'}", MyCardInfo.class), "is_vip_apply", true);
		e("MyEstimateMainActivity", "flag", 3);
		e("MyInfoDetailsActivity", "UserMsgInfo", g.fromJson("{messageId:1,messageTitle:'欢迎使用好吃佬',sendDate:{time:0}}", UserMsgInfo.class));
		e("MyOrderDetailsActivity", "orderId", "1", "showSendCost", false, "showBtnFlag", 2);
		e("MyRecommendDishActivity", "merchantId", 1L, "is_merchant", true);
		e("VoucherDetailActivity", "cashCoupunId", "1", "couponName", "5元代金券");
		e("FoodDetailsActivity", "dishId", 1L, "merchantId", 1L);
		e("OrderMainActivity", "merchantId", 1L, "merchantName", M, "onlinePayFlag", "Y", "current", "dish", "isShowRightIcon", false,
				"serviceRate", 0.0, "supportCouponFlag", "Y");
		// userTime lies one hour ahead, now plus 3,600,000 ms, and so stays in the future while
		// the test runs.
		e("OrderWriteInfoActivity", "dishList", list(g.fromJson("[{dishesId:1,dishesName:'热干面',charge:6}]", DishInfo[].class)),
				"seatInfo", g.fromJson("{seatId:1,seatName:'大厅1号桌',seatType:'D'}", SeatInfo.class), "merchantId", 1L, "merchantName", M,
				"onlinePayFlag", "Y", "userTime", System.currentTimeMillis() + 3600000, "totalMoney", 6.0, "serviceRate", 0.0);
		ArrayList<UserAddress> addresses = list(g.fromJson("[{addressId:1,userId:1,address:'江汉路1号',connectPerson:'张三',connectNbr:'13800000001'}]", UserAddress[].class));
		e("AddressListActivity", "addressList", addresses);
		e("TakeOutDetailsActivity", "takeout_id", "1", "takeout_title", "热干面外卖");
		e("TakeOutInputInfoActivity", "isAddAddress", true);
		e("TakeOutMainActivity", "merchantId", "1", "merchantName", M, "sendCost", "5", "minAmount", 20.0, "serviceRate", 0.0,
				"supportCouponFlag", "Y", "averageCost", "30", "onlinePayFlag", "Y", "distance", "500");
		e("TakeOutMerchantDetailActivity", "merchantId", "1", "merchantName", M, "distance", "500", "averageCost", "30");
		e("TakeOutSureActivity", "username", "张三", "telephone", "13800000001", "address", "江汉路1号", "addressList", addresses,
				"userAddress", addresses.get(0), "selectTakeOuts", list(g.fromJson("[{dishesId:1,dishesName:'热干面',charge:6,dishSum:1}]", DishInfo[].class)),
				"merchantId", "1", "merchantName", M, "onlinePayFlag", "Y", "sendCost", "5", "serviceRate", 0.0);
		// Map.of gives an unmodifiable map, so the values are copied into a HashMap and the extra
		// is a HashMap.
		e("BestPayWebActivity", "params", new HashMap<>(Map.of("orderSeq", "1")));
		e("PayOfChargresActivity", "order_seq", "1", "total_pay", 6.0, "merchant_id", 1L, "merchant_name", M, "orderTypeFlag", "REPAST",
				"supportCouponFlag", "Y", "discountDishTotalMoney", 0.0, "nomalDishTotalMoney", 6.0,
				"dishList", list(g.fromJson("[{dishId:1,dishesMoney:6,discountFlag:'N'}]", PayGoodstInfo[].class)));
		e("PayPassWordActivity", "accountId", "1", "remainPay", 6.0, "canGiveInvoice", true);
		e("PaySuccessActivity", "orderDetailsInfo", g.fromJson("{orderNum:'订单号：1',merchantName:'" + M + "',money:'600'}", OrderDetailsInfo.class),
				"merchantId", 1L, "merchantName", M, "orderSeq", "1", "orderType", "REPAST");
		e("RechargeableMoneyActivity", "accountId", "1");
		e("MerchantRoomActivity", "merchantId", 2L, "merchantName", "蜀香阁", "onlinePayFlag", "Y", "isShowRightIcon", false, "serviceRate", 0.0);
		e("NewRoomChooseDayActivity", "cityCode", "420100", "cityName", "武汉市");
		e("NewRoomDetailActivity", "merchantId", "2", "merchantName", "蜀香阁", "startDate", "2026-12-16", "endDate", "2026-12-17");
		e("NewRoomListActivity", "cityCode", "420100", "latitude", "30.58", "longitude", "114.27", "startDate", "2026-12-16", "endDate", "2026-12-17");
		e("WriteRoomInfoActivity", "roomList", list(g.fromJson("[{roomId:1,merchantId:2,roomName:'蜀香阁',value:300,roomCount:1}]", MerchantRoom[].class)),
				"merchantId", 2L, "merchantName", "蜀香阁", "onlinePayFlag", "Y", "startDate", "2026-12-16", "endDate", "2026-12-17",
				"roomCount", 1, "totalMoney", 300.0, "serviceRate", 0.0);
		e("SeckillListActivity", "fragmentItem", 0, "cityCode", "420100");
		e("UpdateInfoUserNameActivity", "flag", "U", "userName", "张三");
		e("CaptureActivity", "isBackResult", true);
	}

	/**
	 * extras holds alternating key and value items, key first; opensFromItsIntent reads them two
	 * at a time, so the count must be even.
	 */
	private static void e(String screen, Object... extras) {
		EXTRAS.put(screen, extras);
	}

	/**
	 * Arrays.asList returns a fixed-size view; the ArrayList copy is mutable and Serializable.
	 */
	private static <T> ArrayList<T> list(T[] items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/**
	 * Name "{0}" labels each run with the activity's simple name, such as SettingActivity.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> activities() throws Exception {
		List<Object[]> list = new ArrayList<>();
		// Group 1 is the full class name and group 2 its last segment:
		// android:name="a.b.SettingActivity" gives "a.b.SettingActivity" and "SettingActivity".
		// Only entries where android:name directly follows <activity and holds a package-qualified
		// name match.
		Matcher m = Pattern.compile("<activity\\s+android:name=\"([\\w.]+\\.(\\w+))\"")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
		while (m.find()) {
			list.add(new Object[] {m.group(2), m.group(1)});
		}
		return list;
	}

	private final String screen;
	private final String name;

	public AllActivitiesTest(String screen, String name) {
		this.screen = screen;
		this.name = name;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void opensFromItsIntent() throws Exception {
		// Backend.start also clears the static flags and login state that an earlier run may have
		// left set.
		Backend.start();
		Activity welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		// The timeout result is ignored; if WelcomePage never finishes, the screen still opens,
		// but without the params that the start would have stored.
		Backend.idleUntil(welcome::isFinishing);
		// Screens whose starter checks login would otherwise fail on a missing session, so they
		// are opened after the seed user logs in.
		if (LOGIN.contains(screen)) {
			Backend.logIn();
		}
		// The package is the app id that the manifest activities belong to; name is the full class
		// name read from the manifest.
		Intent intent = new Intent().setClassName("com.gartania.android.queueup.activity", name);
		// A screen without an EXTRAS entry gets an intent with no extras at all.
		Object[] extras = EXTRAS.getOrDefault(screen, new Object[0]);
		for (int i = 0; i < extras.length; i += 2) {
			String k = (String) extras[i];
			Object v = extras[i + 1];
			// Boxed values are unboxed into the matching primitive overload, because a Bundle
			// returns the default when the stored type differs: an int 1 put here would read as 0
			// through getLongExtra, which is why ids are written as 1L.
			if (v instanceof Long) intent.putExtra(k, (long) v);
			else if (v instanceof Integer) intent.putExtra(k, (int) v);
			else if (v instanceof Boolean) intent.putExtra(k, (boolean) v);
			else if (v instanceof Double) intent.putExtra(k, (double) v);
			else if (v instanceof String) intent.putExtra(k, (String) v);
			else intent.putExtra(k, (Serializable) v);
		}
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
		// Each round sleeps 30 ms of real time so that HTTP worker threads can answer, then runs
		// 100 ms of looper time to deliver their posted replies; ten rounds give one simulated
		// second in all.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The screen holds the layout its source sets: every view id of that layout is in its window.
		Matcher layout = Pattern.compile("setContentView\\(\\s*R\\.layout\\.(\\w+)")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/java/" + name.replace('.', '/') + ".java")), "UTF-8"));
		// A screen that sets its layout in any other form fails here, before any lookup.
		assertTrue(screen + " sets no layout", layout.find());
		// Reflection on R.layout turns the layout name found in the source into its resource id.
		XmlResourceParser xml = activity.getResources().getLayout(R.layout.class.getField(layout.group(1)).getInt(null));
		List<Integer> ids = new ArrayList<>();
		for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			// getAttributeResourceValue returns the default 0 for a tag without android:id, so ids
			// are only collected from tags that declare one.
			int id = e == XmlPullParser.START_TAG ? xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) : 0;
			if (id != 0) {
				ids.add(id);
			}
		}
		// A layout with no ids would make the loop below check nothing, so it fails instead.
		assertFalse(layout.group(1) + " has no view ids", ids.isEmpty());
		for (int id : ids) {
			// Only presence is checked, so a view that is hidden but in the window still passes.
			assertNotNull(screen + " lacks " + activity.getResources().getResourceEntryName(id) + " of " + layout.group(1), activity.findViewById(id));
		}
	}
}
