/*
 * Click handler for the retry action on the merchant fragment's status view. It hides the status
 * view and then asks the fragment to request again the page at its current pageIndex.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;

class MerchantEstimateRetryListener
  implements View.OnClickListener
{
  final MyEstimateMerchantFragment fragment;

  MerchantEstimateRetryListener(MyEstimateMerchantFragment paramMyEstimateMerchantFragment)
  {
    this.fragment = paramMyEstimateMerchantFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.statusView.hide();
    // pageIndex only grows after a non-empty result, so this repeats the request that failed or
    // came back empty.
    MyEstimateMerchantFragment.retryLoad(this.fragment, this.fragment.pageIndex);
  }
}
