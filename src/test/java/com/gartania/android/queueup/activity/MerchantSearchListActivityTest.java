/*
 * Robolectric tests that open the merchant list screen the way the app does and check what it
 * lists. The app starts at the welcome screen, the first city in the city list is chosen, and a
 * home control's Intent then builds the list screen. Each test calls Backend.start first and may
 * edit the JsonArray that server.data() exposes before any screen is built, because the list asks
 * for merchants during setup. The helpers startInWuhan, fromHome, pick and title are public or
 * package-level, and the other test classes build their screens through them.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.ui.search.SearchActivity;
import com.gartania.android.queueup.util.AppUtils;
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
public class MerchantSearchListActivityTest {

	/** The app's start: WelcomePage caches the filters, the first city choice (Wuhan) its areas. */
	public static void startInWuhan() throws Exception {
		WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		// The welcome screen's next Intent is read only after it is finishing, so the Intent it
		// started is already recorded.
		assertTrue(Backend.idleUntil(welcome::isFinishing));
		FirstChooseCityActivity city = Robolectric.buildActivity(FirstChooseCityActivity.class,
				shadowOf(welcome).getNextStartedActivity()).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.first_choose_city_lv);
		// The city adapter is absent or empty until the city list arrives, so row 0 is clicked
		// only once it exists.
		assertTrue(Backend.idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0));
		// The area check that follows expects Wuhan's districts, so row 0 of this list must be
		// that city.
		cities.performItemClick(null, 0, 0);
		// Later screens read AppUtils.getAreaConfig, so the wait ends only once the chosen city's
		// areas are cached there.
		assertTrue(Backend.idleUntil(() -> AppUtils.getAreaConfig() != null && AppUtils.getAreaConfig().contains("江汉区")));
	}

	/** Clicks a home control and builds the screen from the Intent it sends. */
	public static <T extends android.app.Activity> T fromHome(int control, Class<T> type) throws Exception {
		// Each call repeats the whole start, so a test that calls fromHome twice goes through the
		// welcome and city choice twice.
		startInWuhan();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(control).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Comparing class names before building means a control wired to another screen fails
		// here, not later as a ClassCastException.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static MerchantSearchListActivity openFromHome(int control) throws Exception {
		return fromHome(control, MerchantSearchListActivity.class);
	}

	/**
	 * Each name is followed by a comma, so merchants A then B give "A,B," and an empty list gives
	 * "". This is why every expected string ends in a comma.
	 */
	static String names(MerchantSearchListActivity a) {
		StringBuilder b = new StringBuilder();
		for (MerchantInfo m : a.merchants) {
			b.append(m.getMerchantName()).append(',');
		}
		return b.toString();
	}

	/** Clicks row i of a filter panel's list. */
	public static void pick(View panel, int listId, int i) {
		ListView l = (ListView) panel.findViewById(listId);
		// The row is inflated fresh and its own click listener runs; the ListView's item-click
		// path is not used, so this only works for panels whose rows carry a listener.
		l.getAdapter().getView(i, null, l).performClick();
	}

	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.header_title_show)).getText().toString();
	}

	@Test
	public void discoverListsTheCitysMerchantsAndOpensOne() throws Exception {
		Backend.start();
		MerchantSearchListActivity a = openFromHome(R.id.main_discover_iv);
		assertEquals("美食发现", title(a));
		// With no filter, the four merchants the server holds come back in this order.
		assertTrue(Backend.idleUntil(() -> "老汉口热干面,光谷川味火锅,街道口西餐厅,江城商务酒店,".equals(names(a))));
		ListView list = (ListView) a.findViewById(R.id.main_business_lstview);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(R.id.main_merchant_addr)).getText().toString().contains("江汉路"));
		// Position 1 yields merchant 1, the first name in the list, so positions run one ahead of
		// the merchants list.
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SellerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1L, detail.getLongExtra("merchantId", -1));
		assertEquals("老汉口热干面", detail.getStringExtra("merchantName"));
		// Position 3 maps to the third merchant. Its state makes the screen show a toast instead
		// of starting the detail screen.
		list.performItemClick(row, 3, 0);
		assertEquals("商家正在休息中~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsFilterAndSortAtTheStandIn() throws Exception {
		Backend.start();
		MerchantSearchListActivity a = openFromHome(R.id.main_discover_iv);
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 4));
		// Food type row 2 narrows the list to one merchant. The area in row 0 of the middle panel
		// has no merchant of that type, so the empty view shows.
		pick(a.foodTypeView, R.id.listView, 2);
		assertTrue(Backend.idleUntil(() -> "光谷川味火锅,".equals(names(a))));
		pick(a.middleView, R.id.listView2, 0);
		assertTrue(Backend.idleUntil(() -> a.emptyDataView.getContentLayout().isShown()));
		// The first tab's title takes the chosen area's name.
		assertEquals("江汉路", ((com.gartania.android.queueup.custview.ExpandTabView) a.findViewById(R.id.main_choiceitem_exptabview)).getTabTitle(0));
		assertEquals(0, a.merchants.size());
		// The area filter stays in force, so food type row 0 leaves only the merchant in that
		// area.
		pick(a.foodTypeView, R.id.listView, 0);
		assertTrue(Backend.idleUntil(() -> "老汉口热干面,".equals(names(a))));
	}

	@Test
	public void popularitySortsAndOrderShowsOnlineOrderMerchants() throws Exception {
		Backend.start();
		MerchantSearchListActivity a = openFromHome(R.id.main_discover_iv);
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 4));
		// Popularity row 1 puts this merchant first, and row 0 restores the default order.
		pick(a.popularityView, R.id.listView, 1);
		assertTrue(Backend.idleUntil(() -> names(a).startsWith("街道口西餐厅,")));
		pick(a.popularityView, R.id.listView, 0);
		assertTrue(Backend.idleUntil(() -> names(a).startsWith("老汉口热干面,光谷川味火锅,")));

		// Entering from the order control gives a different title and only two of the four
		// merchants.
		MerchantSearchListActivity order = fromHome(R.id.main_order_iv, MerchantSearchListActivity.class);
		assertEquals("订餐", title(order));
		assertTrue(Backend.idleUntil(() -> "老汉口热干面,光谷川味火锅,".equals(names(order))));
	}

	@Test
	public void pagesOfTwentyLoadMoreAndRefresh() throws Exception {
		BackendServer server = Backend.start();
		JsonArray merchants = server.data().getAsJsonArray("merchants");
		// Eighteen copies of the first merchant with ids 100 to 117 make 22 merchants. The first
		// page holds 20 and the second holds 2.
		for (int i = 0; i < 18; i++) {
			JsonObject m = merchants.get(0).getAsJsonObject().deepCopy();
			m.addProperty("merchantId", 100 + i);
			merchants.add(m);
		}
		MerchantSearchListActivity a = openFromHome(R.id.main_discover_iv);
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 20));
		a.onLoadMore();
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 22));
		// The third page is empty, so the screen shows a toast instead of adding rows.
		a.onLoadMore();
		assertTrue(Backend.idleUntil(() -> "已经加载全部".equals(ShadowToast.getTextOfLatestToast())));
		// Refresh starts again from page one, dropping the second page's two rows.
		a.onRefresh();
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 20));
	}

	@Test
	public void emptyAndFailedLoadsShowTheEmptyViewWithRetry() throws Exception {
		BackendServer server = Backend.start();
		JsonArray merchants = server.data().getAsJsonArray("merchants");
		// The copy lets the list be put back before the retry.
		JsonArray saved = merchants.deepCopy();
		while (merchants.size() > 0) {
			merchants.remove(0);
		}
		MerchantSearchListActivity a = openFromHome(R.id.main_discover_iv);
		View empty = a.emptyDataView.getContentLayout();
		assertTrue(Backend.idleUntil(empty::isShown));
		assertEquals(a.getString(R.string.no_find_shop), ((TextView) a.findViewById(R.id.emptyData_desc)).getText().toString());
		merchants.addAll(saved);
		// Clicking the empty view loads again, and the restored data now gives four merchants.
		empty.performClick();
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 4));
		assertTrue(!empty.isShown());

		// The first screen's outstanding work finishes before the server stops, so only the new
		// screen's request meets the stopped server.
		Backend.awaitWorkers();
		server.stop();
		// A new screen from the same Intent asks a stopped server, and the empty view shows the
		// time_out text.
		MerchantSearchListActivity offline = Robolectric.buildActivity(MerchantSearchListActivity.class, a.getIntent()).setup().get();
		View failed = offline.emptyDataView.getContentLayout();
		assertTrue(Backend.idleUntil(failed::isShown));
		assertEquals(offline.getString(R.string.time_out), ((TextView) offline.findViewById(R.id.emptyData_desc)).getText().toString());
	}

	/** Home search box: a name search, then a food type; a hot district, then a sort: each choice lists the city's merchants anew. */
	@Test
	public void aFoodTypeOrSortAfterASearchListsTheCitysMerchants() throws Exception {
		Backend.start();
		startInWuhan();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.main_top_search_ll).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.main_header_search_edtext)).setText("热干面");
		search.findViewById(R.id.main_header_search_btn).performClick();
		// The search button starts the list with the typed name, so only the matching merchant
		// shows.
		MerchantSearchListActivity named = Robolectric.buildActivity(MerchantSearchListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertTrue(Backend.idleUntil(() -> "老汉口热干面,".equals(names(named))));
		pick(named.foodTypeView, R.id.listView, 2);
		assertTrue(Backend.idleUntil(() -> "光谷川味火锅,".equals(names(named))));

		// The search screen is still alive, so its hot-area grid can start a second list.
		GridView areas = search.findViewById(R.id.search_hot_gridview);
		assertTrue(Backend.idleUntil(() -> areas.getAdapter().getCount() == 3));
		// Grid item 1 is the 街道口 district, which the new list uses as its area filter and first
		// tab title.
		areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
		MerchantSearchListActivity district = Robolectric.buildActivity(MerchantSearchListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		assertTrue(Backend.idleUntil(() -> "街道口西餐厅,".equals(names(district))));
		assertEquals("街道口", ((com.gartania.android.queueup.custview.ExpandTabView) district.findViewById(R.id.main_choiceitem_exptabview)).getTabTitle(0));
		pick(district.popularityView, R.id.listView, 1);
		assertTrue(Backend.idleUntil(() -> district.merchants.size() == 4 && names(district).startsWith("街道口西餐厅,")));
	}

	@Test
	public void headerSearchFindsMerchantsByName() throws Exception {
		Backend.start();
		MerchantSearchListActivity a = openFromHome(R.id.main_discover_iv);
		assertTrue(Backend.idleUntil(() -> a.merchants.size() == 4));
		a.findViewById(R.id.header_title_searchLL).performClick();
		// The header search opens a PopupWindow, and its content view holds the keyword box and
		// the result list.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.keyword)).setText("火锅");
		popup.findViewById(R.id.search).performClick();
		ListView result = (ListView) popup.findViewById(R.id.search_result_lv);
		assertTrue(Backend.idleUntil(() -> result.getAdapter() != null && result.getAdapter().getCount() == 1));
		// Result row 0 is the only match for the keyword, merchant 2.
		result.performItemClick(null, 0, 0);
		assertEquals(2L, shadowOf(a).getNextStartedActivity().getLongExtra("merchantId", -1));
		((EditText) popup.findViewById(R.id.keyword)).setText("小龙虾");
		popup.findViewById(R.id.search).performClick();
		assertTrue(Backend.idleUntil(() -> "暂时没有找到匹配的商家!".equals(ShadowToast.getTextOfLatestToast())));
	}
}
