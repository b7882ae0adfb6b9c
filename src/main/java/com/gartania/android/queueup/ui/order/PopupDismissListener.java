/*
 * Dismiss callback for the payment popup: unless payment has been applied, it shows the order
 * dialog again, so closing the popup without paying returns the user to that dialog.
 */
package com.gartania.android.queueup.ui.order;

import android.widget.PopupWindow;

/**
 * 弹出窗口消失时回调
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final OrderWriteInfoActivity orderActivity;

    PopupDismissListener(OrderWriteInfoActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onDismiss() {
        if (!this.orderActivity.payApplied && this.orderActivity.dialogHelper != null) {
            this.orderActivity.dialogHelper.show();
        }
    }
}
