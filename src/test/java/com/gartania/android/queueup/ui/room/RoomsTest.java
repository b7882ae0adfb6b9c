/*
 * Robolectric tests walk the room booking screens against the local backend: from the home room
 * shortcut into MerchantRoomListActivity, into a merchant's rooms in MerchantRoomActivity, and on
 * to the WriteRoomInfoActivity form. They also follow the hotel search opened from the home banner
 * through NewRoomChooseDayActivity, NewRoomListActivity and NewRoomDetailActivity. The helpers
 * chain screens by taking the intent one activity started and building the named activity from it.
 * Outcomes are checked on screen, by flattening row texts, and in the server's JSON data, where
 * room orders are the orders whose orderType is "ROOM". Each test starts the backend first and
 * logs in before any step that submits an order.
 */
package com.gartania.android.queueup.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.HomeActivity;
import com.gartania.android.queueup.activity.HomeActivityTest;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.WelcomePage;
import com.gartania.android.queueup.adapter.AdvertPagerAdapter;
import com.gartania.android.queueup.ui.myinfo.MyOrderDetailsActivity;
import com.gartania.android.queueup.ui.myinfo.MyRoomOrderActivity;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
	/** What the rows of a list show. */
	static String rows(AdapterView<?> list) {
		// Builds each adapter row from scratch and concatenates Backend.texts of them; a null row
		// adds nothing, and callers only test with contains, so separators and order do not matter
		// to them.
		StringBuilder b = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			b.append(row == null ? "" : Backend.texts(row));
		}
		return b.toString();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next started intent of the given activity, asserts its target class and
		// runs the new activity through setup, so the intent's extras reach it; if nothing was
		// started the intent is null and the call fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static MerchantRoomListActivity openFromHome() throws Exception {
		// WelcomePage runs first so that AppUtils holds the popularity config before the home
		// screen is built.
		Robolectric.buildActivity(WelcomePage.class).setup();
		assertTrue(Backend.idleUntil(() -> AppUtils.getPopularityConfig() != null));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.main_room_iv).performClick();
		MerchantRoomListActivity list = next(home, MerchantRoomListActivity.class);
		// hotelTypeView is awaited as well, since the filter test reads its list right after this
		// returns.
		assertTrue(Backend.idleUntil(() -> !list.merchants.isEmpty() && list.hotelTypeView != null));
		return list;
	}

	@Test
	public void homeShortcutListsMerchantsWithRooms() throws Exception {
		Backend.start();
		MerchantRoomListActivity list = openFromHome();
		// The room list shows merchants with rooms: the hotpot restaurant appears and the noodle
		// shop does not.
		String shown = rows((ListView) list.findViewById(R.id.main_business_lstview));
		assertTrue(shown, shown.contains("光谷川味火锅"));
		assertTrue(shown, !shown.contains("老汉口热干面"));
	}

	@Test
	public void hotelTypeFilterReplacesTheList() throws Exception {
		Backend.start();
		MerchantRoomListActivity list = openFromHome();
		// Waits for both merchants before filtering, so the drop to one comes from the hotel type
		// and not from a partial load.
		assertTrue(Backend.idleUntil(() -> list.merchants.size() == 2));
		ListView types = (ListView) list.hotelTypeView.findViewById(R.id.listView);
		types.getAdapter().getView(2, null, types).performClick(); // 商务型
		assertTrue(Backend.idleUntil(() -> list.merchants.size() == 1));
		assertEquals("江城商务酒店", list.merchants.get(0).getMerchantName());
	}

	/** Opens a merchant's rooms from the room list, picks the named room and goes on to the booking form. */
	static WriteRoomInfoActivity chooseRoom(String roomName) throws Exception {
		MerchantRoomListActivity list = openFromHome();
		ListView merchants = (ListView) list.findViewById(R.id.main_business_lstview);
		// Clicks position 1 with a null view; only the position and id reach the list's listener.
		merchants.performItemClick(null, 1, 0);
		MerchantRoomActivity rooms = next(list, MerchantRoomActivity.class);
		ListView roomList = (ListView) rooms.findViewById(R.id.hotel_manager_main_hotel_listview);
		assertTrue(Backend.idleUntil(() -> roomList.getAdapter().getCount() > 0));
		// Every row whose text contains the room name gets one plus click, so two rows with that
		// name would both be added.
		for (int i = 0; i < roomList.getAdapter().getCount(); i++) {
			View row = roomList.getAdapter().getView(i, null, roomList);
			if (Backend.texts(row).contains(roomName)) {
				row.findViewById(R.id.order_room_count_plus).performClick();
			}
		}
		// The commit button opens the booking form for the rooms chosen so far.
		rooms.findViewById(R.id.hotel_manager_main_commit_btn).performClick();
		return next(rooms, WriteRoomInfoActivity.class);
	}

	static JsonArray roomOrders(BackendServer server) {
		JsonArray out = new JsonArray();
		// Collects the orders with orderType "ROOM" into a new array on each call, so callers see
		// orders stored since their last call.
		server.data().getAsJsonArray("orders").forEach(o -> {
			if ("ROOM".equals(o.getAsJsonObject().get("orderType").getAsString())) {
				out.add(o);
			}
		});
		return out;
	}

	@Test
	public void bookingAFreeRoomStoresTheOrderTakesTheRoomAndOffersPayment() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// The female radio button is stored as customerSex "1"; the single room booked has roomId
		// "1" and a totalFee of "30000.0".
		WriteRoomInfoActivity form = chooseRoom("蜀香阁");
		((RadioButton) form.findViewById(R.id.write_hotel_order_info_user_sex_femen)).setChecked(true);
		form.findViewById(R.id.write_hotel_order_info_submit).performClick();
		assertTrue(Backend.idleUntil(() -> form.orderId != null));
		assertEquals(1, roomOrders(server).size());
		JsonObject order = roomOrders(server).get(0).getAsJsonObject();
		assertEquals("1", order.get("customerSex").getAsString());
		assertEquals("1", order.getAsJsonArray("orderRoomList").get(0).getAsJsonObject().get("roomId").getAsString());
		assertEquals("30000.0", order.get("totalFee").getAsString());

		// After the order is stored a popup offers payment; its confirm button starts
		// PayOfChargresActivity with the new order id as order_seq.
		View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(Backend.texts(dialog).contains("他人代付"));
		dialog.findViewById(R.id.dialog_three_confirm).performClick(); // 立即支付
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(PayOfChargresActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(form.orderId, pay.getStringExtra("order_seq"));

		// the only 蜀香阁 is taken today, so the merchant now offers the other room alone
		MerchantRoomListActivity list = openFromHome();
		((ListView) list.findViewById(R.id.main_business_lstview)).performItemClick(null, 1, 0);
		MerchantRoomActivity rooms = next(list, MerchantRoomActivity.class);
		ListView roomList = (ListView) rooms.findViewById(R.id.hotel_manager_main_hotel_listview);
		// Opening the same merchant again now lists one room instead of two.
		assertTrue(Backend.idleUntil(() -> roomList.getAdapter().getCount() == 1));
		assertTrue(rows(roomList).contains("锦城厅"));
	}

	@Test
	public void roomsAddedAfterTheSelectedListWasOpenedAreBookedToo() throws Exception {
		// Adds room 0, opens and closes the selected-rooms panel, then adds room 1; the stored
		// order must still hold both rooms.
		BackendServer server = Backend.start();
		Backend.logIn();
		MerchantRoomListActivity list = openFromHome();
		((ListView) list.findViewById(R.id.main_business_lstview)).performItemClick(null, 1, 0);
		MerchantRoomActivity rooms = next(list, MerchantRoomActivity.class);
		ListView roomList = (ListView) rooms.findViewById(R.id.hotel_manager_main_hotel_listview);
		assertTrue(Backend.idleUntil(() -> roomList.getAdapter().getCount() == 2));
		for (int i = 0; i < roomList.getAdapter().getCount(); i++) {
			View row = roomList.getAdapter().getView(i, null, roomList);
			row.findViewById(R.id.order_room_count_plus).performClick();
			if (i == 0) {
				rooms.findViewById(R.id.hotel_manager_main_bottom_left).performClick(); // opens the selected rooms
				rooms.findViewById(R.id.hotel_manager_main_bottom_left).performClick(); // and closes them
			}
		}
		rooms.findViewById(R.id.hotel_manager_main_commit_btn).performClick();
		WriteRoomInfoActivity form = next(rooms, WriteRoomInfoActivity.class);
		form.findViewById(R.id.write_hotel_order_info_submit).performClick();
		assertTrue(Backend.idleUntil(() -> form.orderId != null));
		// get(0) is the single room order, since only one submit happened.
		assertEquals(2, roomOrders(server).get(0).getAsJsonObject().getAsJsonArray("orderRoomList").size());
	}

	@Test
	public void aRoomTakenMeanwhileIsRefused() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		// Both forms are opened for the same room before either submits; the second form submits
		// first and wins, and the first then gets the failure toast with no second order stored.
		WriteRoomInfoActivity form = chooseRoom("蜀香阁");
		WriteRoomInfoActivity other = chooseRoom("蜀香阁");
		other.findViewById(R.id.write_hotel_order_info_submit).performClick();
		assertTrue(Backend.idleUntil(() -> roomOrders(server).size() == 1));
		form.findViewById(R.id.write_hotel_order_info_submit).performClick();
		assertTrue(Backend.idleUntil(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, roomOrders(server).size());
	}

	/** Opens the hotel search from the home banner's hotel advert, as a user does, and searches. */
	static NewRoomListActivity searchHotels() throws Exception {
		// HomeActivityTest.home builds the home screen for the given city values.
		HomeActivity home = HomeActivityTest.home("武汉市", "420100", "218");
		ViewPager banner = home.findViewById(R.id.main_viewpager);
		// The banner must have its adapter and three adverts before advert 2, the hotel one, is
		// shown and its image view clicked.
		assertTrue(Backend.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3));
		banner.setCurrentItem(2);
		((AdvertPagerAdapter) banner.getAdapter()).getImageViews()[2].performClick();
		NewRoomChooseDayActivity choose = next(home, NewRoomChooseDayActivity.class);
		// The day choice is searched as it opens, without changing the days.
		choose.findViewById(R.id.new_room_choose_day_search_btn).performClick();
		return next(choose, NewRoomListActivity.class);
	}

	@Test
	public void hotelSearchFiltersByPriceAndOpensTheHotelsRooms() throws Exception {
		Backend.start();
		NewRoomListActivity list = searchHotels();
		// Both the single hotel and four price choices are awaited, since the price popup reads
		// priceConfigs.
		assertTrue(Backend.idleUntil(() -> list.roomList.size() == 1 && list.priceConfigs.size() == 4));
		assertTrue(rows((ListView) list.findViewById(R.id.new_room_list_lstview)).contains("江城商务酒店"));

		list.findViewById(R.id.new_room_list_price_ll).performClick();
		AdapterView<?> prices = (AdapterView<?>) list.pricePopup.getContentView().findViewById(R.id.price_window_price_gv);
		prices.performItemClick(null, 1, 0); // 200元以下: the hotel starts at 228
		// refreshing must also be false, so the next price click is not made while the empty
		// result is still being refreshed.
		assertTrue(Backend.idleUntil(() -> list.roomList.isEmpty() && !list.refreshing));
		prices.performItemClick(null, 2, 0); // 200-500元
		assertTrue(Backend.idleUntil(() -> list.roomList.size() == 1));

		((ListView) list.findViewById(R.id.new_room_list_lstview)).performItemClick(null, 1, 0);
		// The detail page defaults to a stay of one night and shows the hotel's name and address.
		NewRoomDetailActivity detail = next(list, NewRoomDetailActivity.class);
		View window = detail.getWindow().getDecorView();
		assertTrue(Backend.idleUntil(() -> Backend.texts(window).contains("入住1晚")));
		assertTrue(Backend.texts(window).contains("江城商务酒店"));
		assertTrue(Backend.texts(window).contains("发展大道20号"));
	}

	@Test
	public void aHotelWithoutPhotosAndARoomTypeWithNoRoomsLeftStillShowTheirRows() throws Exception {
		BackendServer server = Backend.start();
		// Changes server data before the search: the hotel gets an empty imageInfo and, in every
		// merchant with productGroups, group 1 loses its items; both room type rows must still
		// render name and price.
		server.data().getAsJsonArray("merchants").forEach(m -> {
			if ("江城商务酒店".equals(m.getAsJsonObject().get("merchantName").getAsString())) {
				m.getAsJsonObject().add("imageInfo", new JsonArray());
			}
			if (m.getAsJsonObject().has("productGroups")) {
				m.getAsJsonObject().getAsJsonArray("productGroups").get(1).getAsJsonObject().add("items", new JsonArray());
			}
		});
		NewRoomListActivity list = searchHotels();
		assertTrue(Backend.idleUntil(() -> list.roomList.size() == 1));
		((ListView) list.findViewById(R.id.new_room_list_lstview)).performItemClick(null, 1, 0);
		NewRoomDetailActivity detail = next(list, NewRoomDetailActivity.class);
		ExpandableListView rooms = detail.findViewById(R.id.new_room_detail_expand_listview);
		assertTrue(Backend.idleUntil(() -> rooms.getExpandableListAdapter() != null));
		assertEquals("标准间|228|", Backend.texts(rooms.getExpandableListAdapter().getGroupView(0, true, null, rooms)));
		assertEquals("大床房|268|", Backend.texts(rooms.getExpandableListAdapter().getGroupView(1, false, null, rooms)));
	}

	@Test
	public void aHotelRoomShowsItsRowsAndBooksThroughTheRoomBookingForm() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		NewRoomListActivity list = searchHotels();
		assertTrue(Backend.idleUntil(() -> list.roomList.size() == 1));
		((ListView) list.findViewById(R.id.new_room_list_lstview)).performItemClick(null, 1, 0);
		NewRoomDetailActivity detail = next(list, NewRoomDetailActivity.class);
		ExpandableListView rooms = detail.findViewById(R.id.new_room_detail_expand_listview);
		assertTrue(Backend.idleUntil(() -> rooms.getExpandableListAdapter() != null));
		ExpandableListAdapter adapter = rooms.getExpandableListAdapter();
		View type = adapter.getGroupView(0, true, null, rooms);
		assertEquals("标准间|228|", Backend.texts(type));
		// Only the URI prefix is checked, because the loader's key for a view can carry more text
		// after the URI.
		String image = ImageLoader.getInstance().getLoadingUriForView((ImageView) type.findViewById(R.id.new_room_detail_group_item_img));
		assertTrue(image, image.startsWith("http://img.app-host.example/hotel/5-std.png"));
		View room = adapter.getChildView(0, 0, true, null, rooms);
		assertEquals("双床|标准间|228|预订|", Backend.texts(room));

		// The child row's reservation button opens the same booking form; the shown price 228 is
		// stored as totalFee "22800.0", a factor of 100, as 300 was stored as "30000.0" above.
		room.findViewById(R.id.new_room_detail_child_item_reservation).performClick();
		WriteRoomInfoActivity form = next(detail, WriteRoomInfoActivity.class);
		form.findViewById(R.id.write_hotel_order_info_submit).performClick();
		assertTrue(Backend.idleUntil(() -> form.orderId != null));
		assertEquals(1, roomOrders(server).size());
		JsonObject order = roomOrders(server).get(0).getAsJsonObject();
		assertEquals("江城商务酒店", order.get("merchantName").getAsString());
		assertEquals("标准间", order.getAsJsonArray("orderRoomList").get(0).getAsJsonObject().get("roomName").getAsString());
		assertEquals("22800.0", order.get("totalFee").getAsString());
	}

	@Test
	public void myRoomOrdersListsTheUsersRoomOrdersAndOpensOneWithItsRoomsAndDates() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		WriteRoomInfoActivity form = chooseRoom("锦城厅");
		form.findViewById(R.id.write_hotel_order_info_submit).performClick();
		assertTrue(Backend.idleUntil(() -> form.orderId != null));
		// Choosing the other popup option instead of paying opens MyRoomOrderActivity for the new
		// order.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_three_other).performClick(); // 暂不支付
		MyRoomOrderActivity orders = next(form, MyRoomOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		assertTrue(Backend.idleUntil(() -> rows(list).contains("光谷川味火锅"))); // the count holds XListView's header and footer
		// Clicks position 1 with its built row so the listener receives a real view.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		MyOrderDetailsActivity details = Robolectric.buildActivity(MyOrderDetailsActivity.class, detail).setup().get();
		JsonObject order = roomOrders(server).get(0).getAsJsonObject();
		View window = details.getWindow().getDecorView();
		ListView lines = (ListView) details.findViewById(R.id.my_order_details_dish_list);
		assertTrue(Backend.idleUntil(() -> lines.getAdapter() != null && rows(lines).contains("锦城厅")));
		// The detail window must show the check-in and check-out times exactly as the server
		// stored them on the order.
		assertTrue(Backend.texts(window), Backend.texts(window).contains("入住时间：" + order.get("checkInTime").getAsString() + "|"));
		assertTrue(Backend.texts(window), Backend.texts(window).contains("离店时间：" + order.get("checkOutTime").getAsString() + "|"));
	}
}
