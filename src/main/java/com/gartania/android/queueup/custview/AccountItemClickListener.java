/*
 * Hands the stored account behind a tapped popup row to the popup's selection listener, if one is
 * set; nothing else changes.
 */
package com.gartania.android.queueup.custview;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.SqliteLoginUser;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountPopupWindow accountPopup;

    AccountItemClickListener(AccountPopupWindow popupWindow) {
        this.accountPopup = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes users directly, matching the adapter's getUser.
        SqliteLoginUser info = accountPopup.users.get(position);
        if (accountPopup.listener != null) {
            accountPopup.listener.onUserSelected(info);
        }
    }
}
