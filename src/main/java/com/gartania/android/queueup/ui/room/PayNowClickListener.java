/*
 * Builds the payment request for a just-submitted room order, hands it to PayOfChargresActivity
 * and finishes the order form. Each booked room becomes one PayGoodstInfo line whose money is
 * multiply2 of the room's value and count, passed through roundTo2. Line totals are summed into a
 * discountable total and a non-discountable total, and both go in the intent.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.bean.PayGoodstInfo;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class PayNowClickListener implements View.OnClickListener {
    final WriteRoomInfoActivity activity;

    PayNowClickListener(WriteRoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 获取菜品的价格
        List<PayGoodstInfo> dishList = new ArrayList<PayGoodstInfo>();
        // 获取默认打折菜的总价
        double defaultDiscountDishesMoney = 0.0;
        // 获取默认不打折菜的总价
        double defaultNotDiscountDishesMoney = 0.0;
        for (int i = 0, size = activity.roomList.size(); i < size; i++) {
            MerchantRoom merchantRoom = activity.roomList.get(i);
            PayGoodstInfo goods = new PayGoodstInfo();
            goods.dishId = merchantRoom.getRoomId();
            // A missing flag is sent on the line as "N".
            goods.discountFlag = merchantRoom.getDiscountFlag() == null ? "N"
                    : merchantRoom.getDiscountFlag();
            double price = AppUtils.multiply2(merchantRoom.getValue().doubleValue(),
                    merchantRoom.getRoomCount());
            goods.dishesMoney = AppUtils.roundTo2(price);
            dishList.add(goods);
            // This tests the room's raw flag, not the line's, and the split comes out the same:
            // only an exact "Y" counts as discountable. Rooms flagged Y, null and N add one line
            // total to the discount sum and two to the normal sum.
            if ("Y".equals(merchantRoom.getDiscountFlag())) {
                defaultDiscountDishesMoney += goods.dishesMoney;
            } else {
                defaultNotDiscountDishesMoney += goods.dishesMoney;
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, PayOfChargresActivity.class);
        intent.putExtra("order_seq", activity.orderId); // 订单编号
        intent.putExtra("total_pay", activity.totalMoney); // 支付总金额
        intent.putExtra("merchant_id", activity.merchantId);
        intent.putExtra("merchant_name", activity.merchantName);
        intent.putExtra("orderTypeFlag", "ROOM");
        intent.putExtra("supportCouponFlag",
                activity.getIntent().getStringExtra("supportCouponFlag"));
        intent.putExtra("intentFlag", activity.showRightIcon ? 3 : 1);
        intent.putExtra("discountDishTotalMoney", defaultDiscountDishesMoney);// 获取默认打折菜的总价
        intent.putExtra("nomalDishTotalMoney", defaultNotDiscountDishesMoney); // 获取默认不打折菜的总价
        // dishList was created as an ArrayList, so this cast always holds and selects the putExtra
        // overload that takes a Serializable.
        intent.putExtra("dishList", (ArrayList<PayGoodstInfo>) dishList);// 获取菜品的价格
        activity.startActivity(intent);
        activity.finish();

    }
}
