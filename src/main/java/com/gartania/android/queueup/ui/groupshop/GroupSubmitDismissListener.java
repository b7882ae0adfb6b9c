/*
 * Closes the other-pay window, clearing its phone field first so the window shows no old number
 * when it opens again.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class GroupSubmitDismissListener implements View.OnClickListener {
    final GroupSubmitOrderActivity activity;

    GroupSubmitDismissListener(GroupSubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When otherPayWindow is null, the click does nothing.
        if (null != activity.otherPayWindow) {
            activity.otherPayPhoneEdit.setText("");
            activity.otherPayWindow.dismiss();
        }
    }
}
