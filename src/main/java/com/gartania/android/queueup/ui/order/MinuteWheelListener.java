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
        if (orderMainActivity.timeAvailable) {
            // Each wheel step is ten minutes (index 3 sets minute 30), using field 12, MINUTE.
            // Changes are ignored while the chosen hour is closed.
            orderMainActivity.userTime.set(12, newValue * 10);
            orderMainActivity.updateOrderDateText();
        }
    }
}
