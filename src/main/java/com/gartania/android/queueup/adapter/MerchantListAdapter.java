/*
 * Binds MerchantInfo entries to search-result rows that show name, address, a star rating and an
 * image loaded through ImageLoaderHelper. All rows share one MerchantClickListener. getView stores
 * each row's position as a tag so that listener can look up the merchant, which is why it reads
 * this adapter's context and merchants fields directly.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class MerchantListAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so MerchantClickListener can use it for toasts and for starting activities.
	 */
	Context context;
	private String queueNumLabel;
	List<MerchantInfo> merchants;
	public MerchantListAdapter(Context context, List<MerchantInfo> merchants) {
		this.context = context;
		this.merchants = merchants;
		// Looked up once here rather than on every getView call.
		queueNumLabel = context.getResources().getString(R.string.seller_detail_queuenum);
	}

	@Override
	public int getCount() {
		return merchants == null ? 0 : merchants.size();
	}

	@Override
	public Object getItem(int position) {
		return getMerchant(position);
	}
	
	public MerchantInfo getMerchant(int position) {
		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared across calls and overwritten by every getView, so it only ever refers to the row
	 * bound most recently.
	 */
	public MerchantViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.merchant_search_list_item, null);

			holder = new MerchantViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.main_merchant_name);
			holder.addrView = (TextView) convertView.findViewById(R.id.main_merchant_addr);
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_merchant_img);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.main_star_ratingbar);

			convertView.setTag(holder);

		} else {

			holder = (MerchantViewHolder) convertView.getTag();
		}

		MerchantInfo info = getMerchant(position);
		// Rewritten on every bind because a recycled view may have stood for a different position
		// before.
		convertView.setTag(R.id.position, position);
		convertView.setOnClickListener(itemClickListener);
		holder.nameView.setText(info.getMerchantName());
		holder.addrView.setText(info.getAddr());
		String count = String.valueOf(info.getCount());
		String total = queueNumLabel + count;
		try {
			Float rating;
			// A null or empty judge level gives zero stars. Text that Float.valueOf cannot parse
			// goes to the catch below and also gives zero. For "3.5" the bar shows three and a
			// half stars.
			if (info.getJudgeLevel() != null && !"".equals(info.getJudgeLevel()))
			        rating = Float.valueOf(info.getJudgeLevel());
			else
			    rating = Float.valueOf(0);
			holder.ratingBar.setRating(rating);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.ratingBar.setRating(0);
		}
		
		SpannableString spanString = new SpannableString(total);
		StyleSpan span = new StyleSpan(Typeface.BOLD);
		spanString.setSpan(span, 5, total.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
		spanString.setSpan(span2, 5, total.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(30);
		spanString.setSpan(span3, 5, total.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// Called on every bind so a recycled row's image is replaced with this merchant's image.
		ImageLoaderHelper.getInstance().display(holder.imageView, info.getImageName());
		return convertView;
	}

	private class MerchantViewHolder {
		public TextView nameView; // 商家名称
		public TextView addrView; // 商家地址
		public ImageView imageView; // 商家图片
		public RatingBar ratingBar; // 商家评价
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * getView first runs.
	 */
	View.OnClickListener itemClickListener = new MerchantClickListener(this);
}
