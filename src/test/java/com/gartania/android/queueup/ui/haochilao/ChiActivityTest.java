/*
 * Checks that the Chi tab of MainActivity shows the magazine and that ChiActivity moves between
 * its pages. The test switches MainActivity's tab host to TAG_CHI, then builds ChiActivity itself
 * with main as its parent and drives its gallery, menu grid, pager and photo tap. Back presses
 * then undo the screen's state in order: the open menu, then the hidden header, and finally the
 * tab host returns to TAG_MAIN.
 */
package com.gartania.android.queueup.ui.haochilao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class ChiActivityTest {
	@Test
	public void theChiTabShowsTheMagazineAndNavigatesItsPages() throws Exception {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_tab_chi).performClick();
		TabHost host = main.findViewById(R.id.tabhost);
		assertEquals(MainActivity.TAG_CHI, host.getCurrentTabTag());
		// LocalActivityManager does not start tab activities under Robolectric: host the tab's intent here.
		ActivityController<ChiActivity> tab = Robolectric.buildActivity(ChiActivity.class, new Intent(main, ChiActivity.class));
		// The parent must be set before setup(), so ChiActivity sees main through getParent() from
		// its first lifecycle call, as it would inside the tab.
		shadowOf(tab.get()).setParent(main);
		ChiActivity chi = tab.setup().get();
		// The gallery fills only after the backend answers, so the test waits for its four items
		// instead of checking right after setup.
		assertTrue(Backend.idleUntil(() -> chi.gallery != null && chi.gallery.getCount() == 4));
		assertEquals(View.VISIBLE, chi.gallery.getVisibility());
		GridView menu = chi.findViewById(R.id.chi_menu_gridview);
		assertEquals(4, menu.getAdapter().getCount());
		// Gallery positions map one-to-one to pager pages, so clicking position 2 must leave the
		// pager on page 2.
		chi.gallery.performItemClick(null, 2, 2);
		assertEquals(2, chi.viewPager.getCurrentItem());
		chi.findViewById(R.id.chi_menu).performClick();
		assertEquals(View.VISIBLE, chi.menuLayout.getVisibility());
		// The first back press only closes the menu. The menu may hide after a delay, so the test
		// waits for GONE instead of checking at once.
		chi.onBackPressed();
		assertTrue(Backend.idleUntil(() -> chi.menuLayout.getVisibility() == View.GONE));
		chi.findViewById(R.id.chi_menu).performClick();
		menu.performItemClick(null, 3, 3);
		assertEquals(3, chi.viewPager.getCurrentItem());
		assertTrue(Backend.idleUntil(() -> chi.menuLayout.getVisibility() == View.GONE));
		// A tap on a page hides the header. The next back press only restores it, and the one
		// after leaves ChiActivity and sends main's tab host back to TAG_MAIN.
		chi.photoTapListener.onPhotoTap(chi.viewPager.getChildAt(0), 0.5f, 0.5f);
		assertEquals(View.GONE, chi.findViewById(R.id.header_include).getVisibility());
		chi.onBackPressed();
		assertEquals(View.VISIBLE, chi.findViewById(R.id.header_include).getVisibility());
		chi.onBackPressed();
		assertEquals(MainActivity.TAG_MAIN, host.getCurrentTabTag());
	}
}
