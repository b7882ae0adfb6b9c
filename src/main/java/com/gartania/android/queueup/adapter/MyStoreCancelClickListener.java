/*
 * Answers a row's cancel control by asking the user to confirm removing the merchant from
 * favourites. It hands the adapter's dialog a CancelConfirmListener bound to that row's position.
 */
package com.gartania.android.queueup.adapter;

import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MyStoreCancelClickListener implements View.OnClickListener {
	final MyStoreAdapter adapter;

	MyStoreCancelClickListener(MyStoreAdapter mystoreadapter) {
		super();
		adapter = mystoreadapter;
	}

	@Override
	public void onClick(View view) {
		try {
			// With no network, no question is asked and a short toast is shown instead.
			if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
				AppUtils.showShortToast(adapter.context, adapter.context
						.getString(R.string.no_net));
				return;
			}
			int i = ((Integer) view.getTag(R.id.position))
					.intValue();

			// The second button gets no listener. The position is copied into the confirm
			// listener, so rebinding the row later cannot change which merchant is cancelled.
			adapter.dialog.showTwoButtons("确认要取消对此商家的收藏吗?", "确定", "取消",
					new CancelConfirmListener(this,
							i),
					null);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
