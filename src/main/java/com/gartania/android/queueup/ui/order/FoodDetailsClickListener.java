/*
 * On click, hides the activity's placeholder view and then calls loadDishDetails, so tapping it
 * loads the dish details again.
 */
package com.gartania.android.queueup.ui.order;

import android.view.View;

class FoodDetailsClickListener implements View.OnClickListener {
    final FoodDetailsActivity foodDetailsActivity;
    
    FoodDetailsClickListener(FoodDetailsActivity activity) {
        foodDetailsActivity = activity;
    }

    @Override
    public void onClick(View view) {
        foodDetailsActivity.placeholderView.hide();
        foodDetailsActivity.loadDishDetails();
    }
}
