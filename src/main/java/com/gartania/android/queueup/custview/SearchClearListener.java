/*
 * Clicking the attached view empties the search wrapper's text field; the search callback is not
 * called.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
    final SearchViewWrapper searchWrapper;

    SearchClearListener(SearchViewWrapper searchViewWrapper) {
        this.searchWrapper = searchViewWrapper;
    }

    @Override
    public void onClick(View v) {
        searchWrapper.editText.setText("");
    }
}
