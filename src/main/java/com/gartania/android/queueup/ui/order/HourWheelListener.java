package com.gartania.android.queueup.ui.order;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class HourWheelListener implements OnWheelChangedListener {
    final OrderMainActivity orderMainActivity;
    
    HourWheelListener(OrderMainActivity activity) {
        orderMainActivity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The wheel index is the hour of day; Calendar field 11 is HOUR_OF_DAY. A closed hour is
        // kept too (commitOrder refuses it), so userTime is always the time the wheels show.
        orderMainActivity.userTime.set(11, newValue + 0);
        if (orderMainActivity.isOpenAt(newValue + 0)) {
            orderMainActivity.timeAvailable = true;
            orderMainActivity.updateOrderDateText();
        } else {
            orderMainActivity.timeAvailable = false;
            orderMainActivity.dateShowText.setText((new StringBuilder("此时间停止营业，营业时间为(")).append(orderMainActivity.businessTime).append(")").toString());
        }
    }
}
