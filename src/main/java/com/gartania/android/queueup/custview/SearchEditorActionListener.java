/*
 * Runs a search from the keyboard. Either an Enter key event or the IME search action hides the
 * keyboard and passes the current field text to the wrapper's callback, if one is set. Unlike the
 * submit button, blank text is passed through unchanged.
 */
package com.gartania.android.queueup.custview;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchViewWrapper searchWrapper;

    SearchEditorActionListener(SearchViewWrapper searchViewWrapper) {
        this.searchWrapper = searchViewWrapper;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event can be null for IME actions, so its key code is read only when it exists.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            searchWrapper.inputMethodManager.hideSoftInputFromWindow(
                    searchWrapper.editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (searchWrapper.callBack != null) {
                searchWrapper.callBack.onSearch(searchWrapper.editText
                        .getText().toString());
            }
            // Returning true consumes the action even without a callback; other actions return
            // false and get default handling.
            return true;
        }
        return false;
    }
}
