/*
 * Makes the tab toggle buttons act as a group. Clicking one unchecks the previously active button,
 * records the clicked button and its Integer tag as the current index, and toggles the tab view.
 * The listener hears only clicks that leave the button checked.
 */
package com.gartania.android.queueup.custview;

import android.view.View;
import android.widget.ToggleButton;

class TabToggleClickListener implements View.OnClickListener {
    final ExpandTabView tabView;

    TabToggleClickListener(ExpandTabView expandTabView) {
        this.tabView = expandTabView;
    }

    @Override
    public void onClick(View v) {
        ToggleButton tButton = (ToggleButton) v;

        // Re-clicking the active button skips the uncheck, leaving its state as the click set it.
        if (tabView.toggleButton != null && tabView.toggleButton != tButton) {
            tabView.toggleButton.setChecked(false);
        }

        tabView.toggleButton = tButton;
        tabView.currentIndex = (Integer) tabView.toggleButton.getTag();
        tabView.toggleTab();

        if (tabView.listener != null && tButton.isChecked()) {
            tabView.listener.onButtonClick(tabView.currentIndex);
        }
    }
}
