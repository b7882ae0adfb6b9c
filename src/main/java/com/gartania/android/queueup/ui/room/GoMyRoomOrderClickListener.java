/*
 * Leaves the order form for MyRoomOrderActivity, passing the merchant id and name plus route
 * flags. It then finishes the form so that Back does not return to it.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.myinfo.MyRoomOrderActivity;

class GoMyRoomOrderClickListener implements View.OnClickListener {
    final WriteRoomInfoActivity activity;

    GoMyRoomOrderClickListener(WriteRoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MyRoomOrderActivity.class);
        intent.putExtra("merchant_id", activity.merchantId);
        intent.putExtra("merchant_name", activity.merchantName);
        // backToSellDetail is always the opposite of showRightIcon, and intentFlag is 3 when
        // showRightIcon is true and 1 otherwise.
        intent.putExtra("backToSellDetail", !activity.showRightIcon);
        intent.putExtra("intentFlag", activity.showRightIcon ? 3 : 1);
        activity.startActivity(intent);
        activity.finish();
    }
}
