/*
 * Click handler that closes the payment popup, first clearing the phone number typed into it.
 */
package com.gartania.android.queueup.ui.order;

import android.view.View;

/**
 * 关闭弹出窗口
 */
class ClearPopupListener implements View.OnClickListener {
    final OrderWriteInfoActivity orderActivity;

    ClearPopupListener(OrderWriteInfoActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when the popup has not been created yet.
        if (this.orderActivity.payPopupWindow != null) {
            // 清除手机号
            this.orderActivity.payPhoneEdit.setText("");
            this.orderActivity.payPopupWindow.dismiss();
        }
    }
}
