/*
 * Drives the coupon details screen from the coupon list. openFirstCoupon starts CouponMainActivity
 * with the advert flag, waits for its single row, clicks it, and builds CouponDetailsActivity from
 * the started intent, waiting until the summary text has loaded. The tests then either download
 * the coupon and reopen it from MyCouponActivity, or open the image screen through share_ll.
 */
package com.gartania.android.queueup.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.myinfo.MyCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CouponDetailsActivityTest {

	static CouponDetailsActivity openFirstCoupon() throws Exception {
		CouponMainActivity main = CouponMainActivityTest.open(true);
		// rows counts only the wrapped adapter's items, so one row means one coupon has loaded.
		assertTrue(Backend.idleUntil(() -> CouponMainActivityTest.rows(main) == 1));
		ListView list = CouponMainActivityTest.shownList(main);
		// Position 1 rather than 0, because the list's adapter carries a header at position 0.
		list.getAdapter().getView(1, null, list).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		CouponDetailsActivity d = Robolectric.buildActivity(CouponDetailsActivity.class, next).setup().get();
		TextView summary = (TextView) d.findViewById(R.id.coupon_simple_desc);
		assertTrue(Backend.idleUntil(() -> "全场8折".equals(summary.getText().toString())));
		return d;
	}

	@Test
	public void downloadGivesTheUserTheCouponAndMyCouponsListIt() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		CouponDetailsActivity d = openFirstCoupon();
		ListView merchants = (ListView) d.findViewById(R.id.coupon_details_list);
		// The merchant list must finish loading before the download is pressed.
		assertTrue(Backend.idleUntil(() -> merchants.getAdapter().getCount() == 3));
		d.findViewById(R.id.coupon_details_download_num).performClick();
		assertTrue(Backend.idleUntil(() -> "优惠券下载成功".equals(ShadowToast.getTextOfLatestToast())));
		// The first download must create exactly one userDiscounts record.
		assertEquals(1, server.data().getAsJsonArray("userDiscounts").size());
		// A second press on the same coupon is expected to give the already-downloaded message
		// instead of another record.
		d.findViewById(R.id.coupon_details_download_num).performClick();
		assertTrue(Backend.idleUntil(() -> d.getString(R.string.downed_coupon).equals(ShadowToast.getTextOfLatestToast())));

		MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_coupon_lstview);
		assertTrue(Backend.idleUntil(() -> list.getAdapter().getCount() == 3));
		list.getAdapter().getView(1, null, list).performClick();
		CouponDetailsActivity own = Robolectric.buildActivity(CouponDetailsActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		TextView summary = (TextView) own.findViewById(R.id.coupon_simple_desc);
		// Opened from the user's own coupons, the summary line is expected to start with the
		// "鉴权码：" text instead of the discount description.
		assertTrue(Backend.idleUntil(() -> summary.getText().toString().startsWith("鉴权码：")));
	}

	@Test
	public void couponImageScreenShowsTheImage() throws Exception {
		Backend.start();
		CouponDetailsActivity d = openFirstCoupon();
		d.findViewById(R.id.share_ll).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		CouponImageACtivity img = Robolectric.buildActivity(CouponImageACtivity.class, next).setup().get();
		ImageView image = (ImageView) img.findViewById(R.id.coupon_image);
		// The image loads asynchronously, so the wait lasts until a BitmapDrawable is set.
		assertTrue(Backend.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
	}
}
