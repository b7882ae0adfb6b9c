/*
 * Opens the details screen for a tapped card and waits for its result with request code 100. It
 * passes the card, whether the list came from a merchant query, and the merchant name.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class MyCardsItemClickListener implements AdapterView.OnItemClickListener {

	MyCardsActivity activity;

	MyCardsItemClickListener(MyCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is stored on the activity before launch; unlike the order lists, it indexes
		// cards directly with no header offset.
		activity.selectedPosition = position;
		Intent intent = new Intent(activity, MyCardsDetailsActivity.class);
		// The cast requires the card object to be Serializable.
		intent.putExtra("MyCardInfo", (Serializable) activity.cards.get(position));
		intent.putExtra("is_vip_apply", activity.isMerchantQuery);
		intent.putExtra("merchantName", activity.merchantName);
		activity.startActivityForResult(intent, 100);
	}

}
