/*
 * Click handler that opens the payment window and then hides the confirmation dialog;
 * PopupDismissListener can show that dialog again if the window closes without payment.
 */
package com.gartania.android.queueup.ui.order;

import android.view.View;

/**
 * 确认支付事件
 */
class OrderConfirmListener implements View.OnClickListener {
    final OrderWriteInfoActivity orderActivity;

    OrderConfirmListener(OrderWriteInfoActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onClick(View view) {
        // 显示支付窗口
        this.orderActivity.showPayWindow();
        this.orderActivity.dialogHelper.dismiss();
    }
}
