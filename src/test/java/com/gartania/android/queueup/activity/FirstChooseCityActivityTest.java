/*
 * Tests the first-run city picker, reached the way the app reaches it: WelcomePage finishes, and
 * the intent it started builds FirstChooseCityActivity. Picking a list row or the located city
 * saves the city name and codes through AppUtils and starts MainActivity. A failed city load shows
 * a retry view, and clicking that view loads the list again.
 */
package com.gartania.android.queueup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstChooseCityActivityTest {
	@Test
	public void pickingACityFromTheListSavesItAndOpensMain() throws Exception {
		Backend.start();
		FirstChooseCityActivity page = fromSplash();
		ListView list = page.findViewById(R.id.first_choose_city_lv);
		assertTrue(Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Row 1 of the three cities is saved as 北京市 with code 110100. The area config for that
		// city then loads in the background, which is why the test waits for one of its districts.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("北京市", AppUtils.getLastCityInfo());
		assertEquals("110100", AppUtils.getLastCityCode());
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Backend.idleUntil(() -> String.valueOf(AppUtils.getAreaConfig()).contains("朝阳区")));
	}

	@Test
	public void theLocatedCityShowsAtTheTopAndCanBePicked() throws Exception {
		Backend.start();
		// The location is set before the page is built, and the top view shows the located city
		// once the page has loaded.
		Backend.locate("武汉市");
		FirstChooseCityActivity page = fromSplash();
		TextView located = page.findViewById(R.id.first_choose_city_location);
		ListView list = page.findViewById(R.id.first_choose_city_lv);
		assertTrue(Backend.idleUntil(() -> "武汉市".equals(located.getText().toString()) && list.getAdapter() != null));
		located.performClick();
		assertEquals("武汉市", AppUtils.getLastCityInfo());
		assertEquals("420100", AppUtils.getLastCityCode());
		// Picking the located city saves a second code, 218, alongside 420100.
		assertEquals("218", AppUtils.getLastBaiduCityCode());
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadShowsTheRetryViewAndRetryLoadsAgain() throws Exception {
		Backend.start();
		// With the proxy port property set to 1, the test expects the first load to fail, and the
		// text of the retry view confirms it.
		System.setProperty("http.proxyPort", "1");
		FirstChooseCityActivity page = Robolectric.buildActivity(FirstChooseCityActivity.class).setup().get();
		assertTrue(Backend.idleUntil(() -> page.findViewById(R.id.emptyData_desc) != null));
		assertEquals("城市数据获取失败,请点击刷新!", ((TextView) page.findViewById(R.id.emptyData_desc)).getText().toString());
		// The backend is started again before the retry click, and the list then fills with three
		// cities.
		Backend.start();
		page.findViewById(R.id.emptyData_contentLL).performClick();
		ListView list = page.findViewById(R.id.first_choose_city_lv);
		assertTrue(Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
	}

	/**
	 * Waits for the splash screen to finish, then builds the picker from the intent that the
	 * splash started, so the picker sees the extras the splash sends.
	 */
	static FirstChooseCityActivity fromSplash() throws Exception {
		WelcomePage splash = Robolectric.buildActivity(WelcomePage.class).setup().get();
		assertTrue(Backend.idleUntil(splash::isFinishing));
		return Robolectric.buildActivity(FirstChooseCityActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}
}
