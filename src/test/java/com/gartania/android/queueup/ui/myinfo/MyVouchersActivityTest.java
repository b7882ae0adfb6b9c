/*
 * Claims a voucher from a merchant's offer and checks that it shows in MyVouchersActivity next to
 * the vouchers the seed user already holds. The merchant page is opened through
 * SellerDetailActivityTest.openFromList and the voucher detail from the intent that page starts.
 * The list is read from the groups of the ExpandableListView's adapter.
 */
package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.activity.SellerDetailActivityTest;
import com.gartania.android.queueup.bean.MyVouchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyVouchersActivityTest {

	@Test
	public void aMerchantsOfferedVoucherIsClaimedAndListedBesideTheHeldOnes() throws Exception {
		Backend.start();
		Backend.logIn();
		SellerDetailActivity hotpot = SellerDetailActivityTest.openFromList(1);
		hotpot.findViewById(R.id.favorable_activity_txt).performClick(); // its one offer: a voucher
		VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class, shadowOf(hotpot).getNextStartedActivity()).setup().get();
		TextView value = (TextView) detail.findViewById(R.id.vouchers_detail_parValue);
		// The claim button is pressed only after the par value has loaded, so the claim acts on a
		// loaded voucher.
		assertTrue(Backend.idleUntil(() -> "￥20".equals(value.getText().toString())));
		detail.findViewById(R.id.vouchers_detail_getVoucher).performClick();
		assertTrue(Backend.idleUntil(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast())));

		MyVouchersActivity list = Robolectric.buildActivity(MyVouchersActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.my_voucher_expand_listview);
		assertTrue(Backend.idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3));
		ExpandableListAdapter a = groups.getExpandableListAdapter();
		StringBuilder shown = new StringBuilder();
		// Each group is one merchant with its coupons. The string joins the name and coupon count
		// of every group, which checks order and counts in one assert: three merchants with one
		// coupon each.
		for (int i = 0; i < a.getGroupCount(); i++) {
			MyVouchers g = (MyVouchers) a.getGroup(i);
			shown.append(g.getMerchantName()).append(g.getCashCouponList().size()).append(',');
		}
		assertEquals("好吃佬1,老汉口热干面1,光谷川味火锅1,", shown.toString());
	}
}
