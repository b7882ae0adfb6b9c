/*
 * Click handler that leaves the order form for the order list screen. It passes the merchant id
 * and name, a backToSellDetail flag and a source flag, then finishes the form so it leaves the
 * back stack.
 */
package com.gartania.android.queueup.ui.order;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.myinfo.MyNomalOrderActivity;

/**
 * 返回订单列表
 */
class BackToOrderListListener implements View.OnClickListener {
    final OrderWriteInfoActivity orderActivity;

    BackToOrderListListener(OrderWriteInfoActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onClick(View view) {
        // 跳转到订单列表界面
        Intent intent = new Intent(this.orderActivity, MyNomalOrderActivity.class);
        intent.putExtra("merchant_id", this.orderActivity.merchantId);
        intent.putExtra("merchant_name", this.orderActivity.merchantName);
        intent.putExtra("backToSellDetail", true);
        // Source flag is 2 when the form shows its right icon, otherwise 1.
        int intentFlag = this.orderActivity.showRightIcon ? 2 : 1;
        intent.putExtra("intentFlag", intentFlag);
        this.orderActivity.startActivity(intent);
        this.orderActivity.finish();
    }
}
