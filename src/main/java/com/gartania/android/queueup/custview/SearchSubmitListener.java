/*
 * Handles the search button when a callback is set. Blank or whitespace-only text shows a prompt
 * toast and stops. Otherwise the keyboard is hidden and the untrimmed text is passed to onSearch.
 * Without a callback the click does nothing.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gartania.android.queueup.util.AppUtils;

class SearchSubmitListener implements View.OnClickListener {
    final SearchViewWrapper searchWrapper;

    SearchSubmitListener(SearchViewWrapper searchViewWrapper) {
        this.searchWrapper = searchViewWrapper;
    }

    @Override
    public void onClick(View v) {
        if (searchWrapper.callBack != null) {
            if ("".equals(searchWrapper.editText.getText().toString().trim())) {
                AppUtils.showShortToast((Context) searchWrapper.context, "请输入检索的关键字!");
                return;
            }
            searchWrapper.inputMethodManager.hideSoftInputFromWindow(
                    searchWrapper.editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            searchWrapper.callBack.onSearch(searchWrapper.editText.getText()
                    .toString());
        }
    }
}
