/*
 * Radio listener that stores the chosen customer gender on the order form as a code string.
 */
package com.gartania.android.queueup.ui.order;

import android.widget.RadioGroup;

import com.gartania.android.queueup.activity.R;

/**
 * 客户性别选择
 */
class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
    final OrderWriteInfoActivity orderActivity;

    GenderCheckListener(OrderWriteInfoActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The user_sex_men button maps to "0" and the user_sex_femen button to "1"; any other
        // checked id leaves the previous value unchanged.
        switch (i){
            case R.id.user_sex_men:
                this.orderActivity.customerSex = "0";
                break;
            case R.id.user_sex_femen:
                this.orderActivity.customerSex = "1";
                break;
        }
    }
}
