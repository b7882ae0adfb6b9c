package com.gartania.android.queueup.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartania.android.queueup.Backend;
import com.gartania.android.queueup.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyVouchersActivityTest {

	@Test
	public void vouchersListByGroupAndAnExchangeMarksOneUsed() throws Exception {
		BackendServer server = Backend.start();
		Backend.logIn();
		JsonObject extra = server.data().getAsJsonArray("cashCoupons").get(1).getAsJsonObject().deepCopy();
		extra.addProperty("cashCouponId", "3");
		server.data().getAsJsonArray("cashCoupons").add(extra);
		MyVouchersActivity list = Robolectric.buildActivity(MyVouchersActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.my_voucher_expand_listview);
		assertTrue(Backend.idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2));
		int merchant = "老汉口热干面".equals(((com.gartania.android.queueup.bean.MyVouchers) groups.getExpandableListAdapter().getGroup(0)).getMerchantName()) ? 0 : 1;
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(merchant));
		groups.expandGroup(merchant);
		assertTrue(groups.isGroupExpanded(merchant));
		groups.collapseGroup(merchant);

		Intent open = new Intent(list, VoucherDetailActivity.class).putExtra("cashCoupunId", "1").putExtra("couponName", "5元代金券");
		VoucherDetailActivity detail = Robolectric.buildActivity(VoucherDetailActivity.class, open).setup().get();
		TextView value = (TextView) detail.findViewById(R.id.vouchers_detail_parValue);
		assertTrue(Backend.idleUntil(() -> "￥5".equals(value.getText().toString())));
		detail.findViewById(R.id.vouchers_detail_getVoucher).performClick();
		assertTrue(Backend.idleUntil(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("U", server.data().getAsJsonArray("cashCoupons").get(0).getAsJsonObject().get("state").getAsString());
		detail.findViewById(R.id.vouchers_detail_getVoucher).performClick();
		assertTrue(Backend.idleUntil(() -> "领取失败!".equals(ShadowToast.getTextOfLatestToast())));
	}
}
