package com.gartania.android.queueup.ui.order;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class MinuteWheelListener implements OnWheelChangedListener {
    final OrderMainActivity orderMainActivity;
    
    MinuteWheelListener(OrderMainActivity activity) {
        orderMainActivity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Each wheel step is ten minutes (index 3 sets minute 30), using field 12, MINUTE. While
        // the chosen hour is closed the popup keeps its closed-hours message.
        orderMainActivity.userTime.set(12, newValue * 10);
        if (orderMainActivity.timeAvailable) {
            orderMainActivity.updateOrderDateText();
        }
    }
}
