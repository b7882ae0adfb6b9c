/*
 * Retry handler for the cards list: it hides the empty-state view and reloads the current page,
 * choosing the query by whether a merchant id is set.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyCardsFilterClickListener implements View.OnClickListener {

	MyCardsActivity activity;

	MyCardsFilterClickListener(MyCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyStateView.hide();
		// A merchant id of zero or less means no merchant is selected; the flag set here is later
		// passed to the details screen when a card is tapped.
		if (activity.merchantId > 0L) {
			activity.isMerchantQuery = true;
			// 查询指定商家的会员卡
			activity.loadMerchantCards(activity.pageNumber);
		} else {
			activity.isMerchantQuery = false;
			// 查询用户自己的卡
			activity.loadUserCards(activity.pageNumber);
		}
	}

}
