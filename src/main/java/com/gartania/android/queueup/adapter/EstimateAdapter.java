/*
 * Fills a list with merchant reviews, one row per entry in the list given at construction. getView
 * inflates a row layout only when no recycled row is passed in, and keeps the row's child views in
 * an EstimateViewHolder stored as the row tag. Each bind writes the title, rating, date plus
 * review text, and an optional merchant reply with a colored prefix. getItem and getItemId return
 * placeholders, so callers get row data from the list itself.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

public class EstimateAdapter extends BaseAdapter  {
	private Context context;
	List<MerchantEstimateInfo> estimates;

	public EstimateAdapter(Context context, List<MerchantEstimateInfo> estimates) {
		super();
		this.context = context;
		this.estimates = estimates;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of throwing.
		return estimates == null ? 0 : estimates.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EstimateViewHolder holder;
		// A recycled row already carries its holder as its tag, so the view lookups happen once
		// per inflated row, not once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_estimate_main_list_item, null);
			holder = new EstimateViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.net_friends_name_time);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.net_friends_estimate);
			holder.contentView = (TextView) convertView.findViewById(R.id.net_friends_estimatecontent);
			holder.replyView = (TextView) convertView.findViewById(R.id.net_friends_merchantReply);
			convertView.setTag(holder);
		} else {
			holder = (EstimateViewHolder) convertView.getTag();
		}

		MerchantEstimateInfo estimate = estimates.get(position);
		if (estimate != null) {
			// With a dish name the title reads as in "Noodles(Cafe)"; with a null or empty dish
			// name it is just the merchant name.
			if (estimate.getDishesName()!=null && !"".equals(estimate.getDishesName())) {
				holder.nameView.setText(estimate.getDishesName()+"("+estimate.getMerchantName()+")");
			} else {
				holder.nameView.setText(estimate.getMerchantName());
			}
			
			holder.ratingBar.setRating(estimate.getMultiJudge());
			
			// Review date and text share one TextView, separated by a newline.
			String date = AppUtils.formatDate(estimate.getJudgeDate(), "yyyy-MM-dd HH:mm:ss");
			String estimateContent = date + "\n" + estimate.getJudgeDesc();
			// The reply view is set to visible or gone on every bind, because a recycled row may
			// still show the previous review's reply.
			if (estimate.getMerchantReply()!=null && !"".equals(estimate.getMerchantReply())) {
				holder.replyView.setVisibility(View.VISIBLE);

				String merchantReply = estimate.getMerchantName() + " :   " + estimate.getMerchantReply();
				SpannableString spannableString = new SpannableString(merchantReply);
				// The color covers the text up to and including the first colon. For merchant
				// "Cafe" and reply "ok" the text is "Cafe :   ok", indexOf(":") is 5, and the span
				// covers indices 0 to 6, which is "Cafe :". A colon inside the merchant name would
				// end the colored part earlier.
				spannableString.setSpan(new ForegroundColorSpan(
						context.getResources().getColor(R.color.app_base_red)), 0,
						merchantReply.indexOf(":") + 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.replyView.setText(spannableString);
			} else {
				holder.replyView.setVisibility(View.GONE);
			}

			holder.contentView.setText(estimateContent);
		}
		return convertView;
	}
	
	private class EstimateViewHolder {
		public TextView nameView;
		public TextView contentView;
		public TextView replyView;
		public RatingBar ratingBar;
	}

}
