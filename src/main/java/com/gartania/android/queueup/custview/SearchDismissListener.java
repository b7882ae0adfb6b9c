/*
 * Runs when the search popup closes: it hides the soft keyboard tied to the search field's window,
 * then notifies the wrapper's dismiss listener if one is set.
 */
package com.gartania.android.queueup.custview;

import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

class SearchDismissListener implements PopupWindow.OnDismissListener {

    final SearchViewWrapper searchWrapper;

    SearchDismissListener(SearchViewWrapper searchViewWrapper) {
        this.searchWrapper = searchViewWrapper;
    }

    @Override
    public void onDismiss() {
        searchWrapper.inputMethodManager.hideSoftInputFromWindow(
                searchWrapper.editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (searchWrapper.dismissListener != null) {
            searchWrapper.dismissListener.onDismissed();
        }
    }
}
