package com.gartania.android.queueup.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.coupon.CouponMainActivity;
import com.gartania.android.queueup.ui.coupon.CouponMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

	@Test
	public void theFoodTypeFilterNarrowsTheList() throws Exception {
		Backend.start();
		CouponMainActivity a = CouponMainActivityTest.open(false);
		a.findViewById(R.id.coupon_tab_all).performClick();
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 2));
		CouponListFragment all = (CouponListFragment) a.getSupportFragmentManager().findFragmentById(R.id.coupon_main_framelayout);
		ListView types = (ListView) all.foodTypeView.findViewById(R.id.listView);
		types.getAdapter().getView(2, null, types).performClick();
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(a) == 1));
		ListView list = CouponMainActivityTest.shownList(a);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("满100减20", ((TextView) row.findViewById(R.id.coupon_merchant_name)).getText().toString());
	}
}
