/*
 * Re-arms a DropDownMenu after its popup closes by any route, so the next showAt call displays it
 * again.
 */
package com.gartania.android.queueup.custview;

import android.widget.PopupWindow;

class DropDownDismissListener implements PopupWindow.OnDismissListener {
    final DropDownMenu dropDown;

    DropDownDismissListener(DropDownMenu dropDownMenu) {
        this.dropDown = dropDownMenu;
    }

    @Override
    public void onDismiss() {
        dropDown.readyToShow = true;
    }
}
