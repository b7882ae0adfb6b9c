/*
 * Stores the guest's sex on WriteRoomInfoActivity from the radio group: the men button stores "0"
 * and the women button "1". Any other checked id leaves the stored value as it was.
 */
package com.gartania.android.queueup.ui.room;

import android.widget.RadioGroup;

import com.gartania.android.queueup.activity.R;

class SexCheckedChangeListener implements
        RadioGroup.OnCheckedChangeListener {
    final WriteRoomInfoActivity activity;

    SexCheckedChangeListener(WriteRoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.write_hotel_order_info_user_sex_men: // 男
                activity.sex = "0";
                break;
            case R.id.write_hotel_order_info_user_sex_femen: // 女
                activity.sex = "1";
                break;
        }
    }
}
