/*
 * Click handler that turns the form's dish list into payment entries and hands the order to the
 * payment screen. Each dish's line amount is its actual unit charge times its count, rounded to
 * two places. The same amounts are also summed into a discounted total and a regular total, split
 * by each dish's discount flag. All of these travel as extras together with the order id, order
 * total, merchant data and service rate, and then the form is finished.
 */
package com.gartania.android.queueup.ui.order;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.PayGoodstInfo;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.util.AppUtils;

import java.util.ArrayList;

/**
 * 菜单订单提交事件
 */
class OrderSubmitListener implements View.OnClickListener {
    final OrderWriteInfoActivity orderActivity;

    OrderSubmitListener(OrderWriteInfoActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<PayGoodstInfo> dishes = new ArrayList<PayGoodstInfo>();
        double actualChargeDishMoney = 0d; // 优惠的菜品总配金额
        double normalChargeDishMoney = 0d; // 不优惠菜品总配金额
        for (int i=0; i<orderActivity.dishList.size(); i++) {
            DishInfo dishInfo = orderActivity.dishList.get(i);
            PayGoodstInfo payData = new PayGoodstInfo();
            payData.dishId = dishInfo.getDishesId();
            payData.discountFlag = dishInfo.getDiscountFlag();
            // 实际单价*份数
            double dishPayMoney = AppUtils.roundTo2(AppUtils.multiply2(dishInfo.getActualCharge(),
                    dishInfo.getDishSum()));
            // Example: an actual charge of 12.5 and a count of 3 give 37.5. The two totals add
            // these already rounded amounts and are not rounded again.
            payData.dishesMoney = dishPayMoney;
            dishes.add(payData);
            // Only the exact flag "Y" counts as discounted; any other value, including null, goes
            // to the regular total.
            if ("Y".equals(dishInfo.getDiscountFlag())) { // 优惠菜品累计总价
                actualChargeDishMoney += dishPayMoney;
            }else {
                normalChargeDishMoney += dishPayMoney;
            }
        }
        //创建支付页面的意图
        Intent intent = new Intent();
        intent.setClass(orderActivity, PayOfChargresActivity.class);
        intent.putExtra("order_seq", orderActivity.orderId); //订单流水号
        intent.putExtra("total_pay", orderActivity.totalMoney);    //订单总实付
        intent.putExtra("merchant_id", orderActivity.merchantId);    //商户Id
        intent.putExtra("merchant_name", orderActivity.merchantName);    //商户名
        intent.putExtra("orderTypeFlag", "REPAST");    //堂食下单
        intent.putExtra("serviceRate", orderActivity.serviceRate);//商户的优惠服务费
        // Copied from the intent that opened the form, so it is null if that extra was absent.
        intent.putExtra("supportCouponFlag", orderActivity.getIntent().getStringExtra("supportCouponFlag"));//是否支持优惠券
        // Source flag is 2 when the form shows its right icon, otherwise 1, the same rule
        // BackToOrderListListener uses.
        int intentFlag = orderActivity.showRightIcon ? 2 : 1;
        intent.putExtra("intentFlag", intentFlag); //跳转来源标识
        intent.putExtra("discountDishTotalMoney", actualChargeDishMoney); // 优惠菜品费用
        intent.putExtra("nomalDishTotalMoney", normalChargeDishMoney); // 不优惠菜品费用
        intent.putExtra("dishList", dishes); // 菜品支付信息列表
        orderActivity.startActivity(intent);
        // Finishing removes the form, so going back from the payment screen does not land on it.
        orderActivity.finish();
    }
}
