/*
 * Click listener for the shade view: any click on it calls hide() on the given SearchViewWrapper,
 * collapsing the search box.
 */
package com.gartania.android.queueup.custview;

import android.view.View;

/**
 * 点击搜索框下方的遮罩时收起搜索框
 */
class ShadeClickListener implements View.OnClickListener {
    final SearchViewWrapper searchWrapper;

    ShadeClickListener(SearchViewWrapper searchViewWrapper) {
        this.searchWrapper = searchViewWrapper;
    }

    @Override
    public void onClick(View v) {
        searchWrapper.hide();
    }
}
