/*
 * Lists merchants using the coupon row layout, filling its name, description and image slots with
 * the merchant name, address and image name. Each row is inflated once and its three views are
 * cached in a holder set as the view tag. On every bind the image is handed to the shared
 * ImageLoaderHelper for loading.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class MerchantAdapter2 extends BaseAdapter {
	
	private Context context;

	private List<MerchantInfo> merchants;

	public MerchantAdapter2(Context context, List<MerchantInfo> merchants) {
		this.context = context;
		this.merchants = merchants;

	}

	@Override
	public int getCount() {
		return merchants == null ? 0 : merchants.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns the position itself rather than the merchant, so callers must index the
		// merchant list themselves.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		MerchantViewHolder holder = null;
		if (view == null) {
			holder = new MerchantViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.coupon_list_item, null);
			
			holder.merchantNameView = ((TextView) view.findViewById(R.id.coupon_merchant_name));
			holder.merchantDescView = ((TextView) view.findViewById(R.id.coupon_merchant_desc));
			holder.merchantImage = ((ImageView) view.findViewById(R.id.coupon_merchant_img));
			view.setTag(holder);
		} else {
			holder= (MerchantViewHolder) view.getTag();
		}
		holder.merchantNameView.setText(merchants.get(position).getMerchantName());
		// The address is wrapped in a font tag and parsed with Html.fromHtml, so the row shows it
		// colored rather than as raw markup.
		holder.merchantDescView.setText(Html.fromHtml("<font color=#CC3300>"+merchants.get(position)
							.getAddr()
							+ "</font>"));
		String myImage = merchants.get(position).getImageName();
		ImageLoaderHelper.getInstance().display(holder.merchantImage, myImage);
		return view;
	}

	

	private class MerchantViewHolder {
		public TextView merchantNameView;
		public TextView merchantDescView;
		public ImageView merchantImage;
	}
}
