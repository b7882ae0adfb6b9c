/*
 * Exercises the favourite merchants screen: listing, opening a merchant, cancelling a favourite
 * through the confirm dialog, and paging. Screens are reached through MyInfoActivityTest helpers
 * or built directly. Results are checked both on store.stores and in the server's favorites array.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {
	/** From MyInfo: the favourite shows, a row opens the merchant, and cancelling drops it at the stand-in. */
	@Test
	public void listOpenAndRemoveAFavourite() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		MyInfoActivity info = MyInfoActivityTest.hostedIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		info.findViewById(R.id.my_info_merchant_store).performClick();
		MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class, MyInfoActivityTest.next()).setup().get();
		// The seed data holds a single favourite for user 1, which is why the favorites array is
		// empty after the cancel below.
		assertTrue(Backend.idleUntil(() -> store.stores.size() == 1));
		View row = row(store, 0);
		assertEquals("光谷川味火锅", ((TextView) row.findViewById(R.id.main_merchant_name)).getText().toString());

		ListView list = (ListView) store.findViewById(R.id.my_info_store_lstview);
		// Item position 1 is the first store because position 0 of this list is not a store row
		// (see row). The intent it starts carries merchantId 2.
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(store).getNextStartedActivity();
		assertEquals(SellerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2L, open.getLongExtra("merchantId", 0));

		row.findViewById(R.id.my_store_item_cancel).performClick();
		MyInfoActivityTest.dialog().findViewById(R.id.dialog_confirm).performClick();
		assertTrue(Backend.idleUntil(() -> store.stores.isEmpty()));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.data().getAsJsonArray("favorites").size());
		assertEquals(store.getString(R.string.no_merchant_store), MyInfoActivityTest.emptyText(store));
	}

	/** Pages of 20 with load-more; another user's favourites are not listed. */
	@Test
	public void favouritesArePaged() throws Exception {
		BackendServer server = Backend.start();
		JsonArray favorites = server.data().getAsJsonArray("favorites");
		// Adds favourites 2 to 23. Id 23 belongs to user 2, so user 1 ends up with the seed
		// favourite plus 21, which makes 22. merchantId cycles through 1 to 5 by i % 5 + 1.
		for (int i = 2; i <= 23; i++) {
			JsonObject f = new JsonObject();
			f.addProperty("favoriteId", i);
			f.addProperty("userId", i == 23 ? "2" : "1");
			f.addProperty("merchantId", String.valueOf(i % 5 + 1));
			favorites.add(f);
		}
		Backend.logIn();
		MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> store.stores.size() == 20));
		// The first page holds 20 of the 22 and onLoadMore fetches the other 2. The last item is
		// favourite 22, because 23 belongs to another user.
		store.onLoadMore();
		assertTrue(Backend.idleUntil(() -> store.stores.size() == 22));
		assertEquals("22", store.stores.get(21).getFavoriteId());
	}

	/**
	 * Builds the view for store i straight from the adapter at position i + 1, skipping the list's
	 * first position. A throwaway FrameLayout serves as the parent.
	 */
	private static View row(MyStoreActivity store, int i) {
		ListView list = (ListView) store.findViewById(R.id.my_info_store_lstview);
		return list.getAdapter().getView(i + 1, null, new FrameLayout(store));
	}
}
