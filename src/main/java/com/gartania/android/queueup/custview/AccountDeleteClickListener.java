/*
 * Removes the account at its fixed row position when that row's delete icon is tapped, updating
 * the listener first and then the database, the list and the screen.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

class AccountDeleteClickListener implements View.OnClickListener {
    final AccountPopupWindow.AccountAdapter adapter;
    private final int position;

    AccountDeleteClickListener(AccountPopupWindow.AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.listener.onUserDeleted(adapter.getUser(position).getLoginName());
        adapter.outer.deleteUser(adapter.getUser(position).getId());
        // The name and id must be read before this removal, because it shifts every later row down
        // one place.
        adapter.outer.users.remove(position);
        adapter.notifyDataSetChanged();
    }
}
