/*
 * Robolectric tests of the merchant detail screen, most of them opened the way the merchant list
 * opens it after the app's start. open waits until merchantInfo is set, and click returns the
 * Intent a control started, or null, so each test checks where each control leads. Some tests
 * change server data, log in, or set a JVM property before building the screen, because the detail
 * loads its data during setup.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.ui.haochilao.PhotoView;
import com.gartania.android.queueup.ui.coupon.CouponDetailsActivity;
import com.gartania.android.queueup.ui.order.OrderMainActivity;
import com.gartania.android.queueup.ui.order.OrderMainActivityTest;
import com.gartania.android.queueup.ui.room.MerchantRoomActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SellerDetailActivityTest {

	/** The detail as the merchant list opens it for its row (0: 老汉口热干面, 1: 光谷川味火锅). */
	public static SellerDetailActivity openFromList(int row) throws Exception {
		MerchantSearchListActivity list = MerchantSearchListActivityTest.openFromHome(R.id.main_discover_iv);
		assertTrue(Backend.idleUntil(() -> list.merchants.size() == 4));
		// Calling openMerchantDetail with a merchants index skips the row-position offset of the
		// list view.
		list.openMerchantDetail(list.merchants, row);
		return open(shadowOf(list).getNextStartedActivity());
	}

	static SellerDetailActivity open(Intent intent) throws Exception {
		SellerDetailActivity d = Robolectric.buildActivity(SellerDetailActivity.class, intent).setup().get();
		// merchantInfo is set once the detail has loaded, so checks made after this see filled
		// views.
		assertTrue(Backend.idleUntil(() -> d.merchantInfo != null));
		return d;
	}

	public static String text(android.app.Activity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Intent click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		// The result is null when the click started nothing. The failed-load test relies on this.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void detailShowsTheMerchantAndItsFragments() throws Exception {
		Backend.start();
		SellerDetailActivity d = openFromList(0);
		assertEquals("老汉口热干面", text(d, R.id.seller_detail_name));
		assertEquals("江汉路100号", text(d, R.id.seller_detail_adress));
		assertEquals("027-85550001", text(d, R.id.seller_detail_telephone));
		assertTrue(text(d, R.id.restaurant_introduce_txt).contains("营业时间:07:00-21:00"));
		assertEquals("热干面8折券", text(d, R.id.favorable_activity_txt));
		assertTrue(Backend.idleUntil(() -> "面很劲道，芝麻酱香。".equals(text(d, R.id.net_friends_estimatecontent))));
		assertTrue(Backend.idleUntil(() -> "热干面、三鲜豆皮、蛋酒".equals(text(d, R.id.net_recommended_txt))));
		assertTrue(Backend.idleUntil(() -> text(d, R.id.superman_recommended_content).startsWith("美食达人推荐")));
		Gallery gallery = (Gallery) d.findViewById(R.id.recommend_item_gallery);
		assertTrue(Backend.idleUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1));
		// The recommendations gallery's only item opens merchant 2. After the hot tab is chosen,
		// its only item opens merchant 1.
		gallery.performItemClick(null, 0, 0);
		assertEquals(2L, shadowOf(d).getNextStartedActivity().getExtras().getLong("merchantId"));
		d.findViewById(R.id.md_tab_rg_hot).performClick();
		// The tab change posts work to the main Looper, which must run before the gallery is read
		// again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Gallery hot = (Gallery) d.findViewById(R.id.recommend_item_gallery);
		assertTrue(Backend.idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1));
		hot.performItemClick(null, 0, 0);
		assertEquals(1L, shadowOf(d).getNextStartedActivity().getExtras().getLong("merchantId"));
	}

	@Test
	public void anUnknownMerchantShowsTheEmptyResult() throws Exception {
		Backend.start();
		Bundle b = new Bundle();
		// No merchant has id 99, so the load comes back empty and the empty view shows
		// error_result_isnull.
		b.putLong("merchantId", 99);
		SellerDetailActivity d = Robolectric.buildActivity(SellerDetailActivity.class, new Intent().putExtras(b)).setup().get();
		assertTrue(Backend.idleUntil(() -> d.loadingView.getContentLayout().isShown()));
		assertEquals(d.getString(R.string.error_result_isnull), text(d, R.id.emptyData_desc));
	}

	@Test
	public void aMerchantThatFailedToLoadOpensNothing() throws Exception {
		Backend.start();
		Backend.logIn();
		// This JVM http.proxyPort value is set before the screen is built, and the test then
		// expects the load to fail and leave the loading view showing.
		System.setProperty("http.proxyPort", "1");
		SellerDetailActivity d = Robolectric.buildActivity(SellerDetailActivity.class, new Intent().putExtra("merchantId", 1L)).setup().get();
		assertTrue(Backend.idleUntil(() -> d.loadingView.getContentLayout().isShown()));
		for (int id : new int[] {R.id.md_dish_menu_btn, R.id.md_estimate_btn, R.id.favorable_activity_txt, R.id.vip_card_txt, R.id.seller_detail_img}) {
			// With no merchant loaded, none of these controls may start a screen.
			assertNull(click(d, id));
		}
	}

	@Test
	public void favouriteNeedsALoginThenIsStoredAndShown() throws Exception {
		BackendServer server = Backend.start();
		SellerDetailActivity d = openFromList(0);
		// Without a login, the favourite control only shows a toast.
		d.findViewById(R.id.circle_menu_storeup).performClick();
		assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
		Backend.logIn();
		// A new detail built after logging in reads the login that the old one did not.
		SellerDetailActivity again = open(d.getIntent());
		again.findViewById(R.id.circle_menu_storeup).performClick();
		assertTrue(Backend.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		JsonArray favorites = server.data().getAsJsonArray("favorites");
		// The newest favourite entry on the server is merchant 1.
		assertEquals("1", favorites.get(favorites.size() - 1).getAsJsonObject().get("merchantId").getAsString());
		// Index 1 of getCompoundDrawables is the top drawable, which is set once the merchant is a
		// favourite.
		assertNotNull(((TextView) again.findViewById(R.id.md_estimate_btn)).getCompoundDrawables()[1]);
		again.findViewById(R.id.md_estimate_btn).performClick();
		assertEquals("您已经收藏过了", ShadowToast.getTextOfLatestToast());
		// A newly loaded detail gets favoritesFlag Y from the server.
		assertEquals("Y", open(d.getIntent()).merchantInfo.getFavoritesFlag());
		com.gartania.android.queueup.ui.myinfo.MyStoreActivity store = Robolectric.buildActivity(com.gartania.android.queueup.ui.myinfo.MyStoreActivity.class).setup().get();
		ListView stores = (ListView) store.findViewById(R.id.my_info_store_lstview);
		// The store list wraps its adapter for header views. The inner count of 2 is the seed
		// favourite plus the new one.
		assertTrue(Backend.idleUntil(() -> ((android.widget.HeaderViewListAdapter) stores.getAdapter()).getWrappedAdapter().getCount() == 2));
	}

	@Test
	public void controlsOpenWhatTheCodeNames() throws Exception {
		Backend.start();
		SellerDetailActivity d = openFromList(0);
		Intent queue = click(d, R.id.seller_detail_getnum);
		assertEquals(ChooseQueueActivity.class.getName(), queue.getComponent().getClassName());
		assertEquals(1L, queue.getLongExtra("merchantId", -1));
		assertEquals(OrderMainActivity.class.getName(), click(d, R.id.md_dish_menu_btn).getComponent().getClassName());
		Intent booking = click(d, R.id.seller_detail_bookingseat);
		assertEquals(OrderMainActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(1L, booking.getLongExtra("merchantId", -1));
		Intent dial = click(d, R.id.seller_detail_telephone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-85550001", dial.getDataString());
		// ReflectionHelpers reads the private shareUrl, and the share is tapped only once it is
		// set.
		assertTrue(Backend.idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(d, "shareUrl") != null)); // the share text is built once
		Intent share = click(d, R.id.share_ll);
		// The share Intent is a chooser, so the text is in the Intent held under EXTRA_INTENT.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// No user is logged in, so the shared link's userId is empty.
		assertTrue(text, text.startsWith("老汉口热干面") && text.contains("。推荐一家好店：?userId=&type=U"));
		Intent coupon = click(d, R.id.favorable_activity_txt);
		assertEquals(CouponDetailsActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(1L, coupon.getLongExtra("discountId", -1));

		SellerDetailActivity hotpot = openFromList(1);
		// Only the second merchant's detail is used for the room row, which starts the room screen
		// with its name.
		Intent room = click(hotpot, R.id.sell_detail_hotel_ll);
		assertEquals(MerchantRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("光谷川味火锅", room.getStringExtra("merchantName"));
	}

	@Test
	public void aMerchantWithoutTakeawayDialsFromItsPhoneRow() throws Exception {
		Backend.start();
		SellerDetailActivity d = openFromList(1);
		// This merchant has no takeaway, so its phone shows in the item row and the header phone
		// is hidden.
		assertTrue(d.findViewById(R.id.seller_detail_item_telephone).isShown());
		assertTrue(!d.findViewById(R.id.seller_detail_telephone).isShown());
		Intent dial = click(d, R.id.seller_detail_item_telephone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-85550002", dial.getDataString());
	}

	@Test
	public void bookingASeatFromTheDetailChoosesTheSeat() throws Exception {
		Backend.start();
		SellerDetailActivity d = openFromList(0);
		OrderMainActivity booking = Robolectric.buildActivity(OrderMainActivity.class, click(d, R.id.seller_detail_bookingseat)).setup().get();
		ListView seats = OrderMainActivityTest.list(booking, 0);
		// The booking screen's first list holds two seats for merchant 1.
		assertTrue(Backend.idleUntil(() -> seats.getCount() == 2));
		seats.performItemClick(null, 0, 0);
		assertEquals("已选座位:大厅1号桌", text(booking, R.id.order_main_select_seat));
		assertTrue(booking.findViewById(R.id.order_main_bottom).isShown());
	}

	@Test
	public void severalCouponsOpenThePopup() throws Exception {
		BackendServer server = Backend.start();
		JsonObject second = server.data().getAsJsonArray("discounts").get(1).getAsJsonObject();
		// Moving the second discount to merchant 1 gives it two coupons, so the tap opens a list
		// popup instead of one coupon's screen.
		second.addProperty("merchantId", 1);
		SellerDetailActivity d = openFromList(0);
		d.findViewById(R.id.favorable_activity_txt).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView coupons = (ListView) popup.findViewById(R.id.discount_list_listview);
		assertEquals(2, coupons.getAdapter().getCount());
	}

	@Test
	public void imagesOpenTheZoomableGallery() throws Exception {
		Backend.start();
		SellerDetailActivity d = openFromList(0);
		Intent pictures = click(d, R.id.seller_detail_img);
		assertEquals(PicGalleryActivity.class.getName(), pictures.getComponent().getClassName());
		PicGalleryActivity g = Robolectric.buildActivity(PicGalleryActivity.class, pictures).setup().get();
		Gallery gallery = (Gallery) g.findViewById(R.id.pic_gallery);
		// The merchant has two images, and each page is a zoomable PhotoView.
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(gallery.getAdapter().getView(1, null, gallery) instanceof PhotoView);
		// An event with action 0, ACTION_DOWN, at (0, 0) on the background finishes the gallery.
		g.findViewById(R.id.pic_gallery_bg1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
		assertTrue(g.isFinishing());
	}
}
