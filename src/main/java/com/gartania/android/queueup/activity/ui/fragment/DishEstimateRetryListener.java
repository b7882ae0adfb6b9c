/*
 * Click handler for the retry action on the dish fragment's status view. It hides the status view
 * and then asks the fragment to load again from its current pageIndex.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class DishEstimateRetryListener
  implements View.OnClickListener
{
  final MyEstimateDishFragment fragment;

  DishEstimateRetryListener(MyEstimateDishFragment paramMyEstimateDishFragment)
  {
    this.fragment = paramMyEstimateDishFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.statusView.hide();
    // pageIndex still points at the page that failed, because it only grows after a non-empty
    // result, so the same page is requested again.
    MyEstimateDishFragment.retryLoad(this.fragment, this.fragment.pageIndex);
  }
}
