/*
 * Lists user reviews of one merchant: reviewer name, star rating, a text block with the formatted
 * review time and body, and an optional merchant reply. The merchant name given to the constructor
 * prefixes every reply. The reply view is shown or hidden for each entry, so recycled rows do not
 * keep a reply from another review.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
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

public class MerchantEstimateAdapter extends BaseAdapter {
	private Context context;
	private String merchantName;
	
	List<MerchantEstimateInfo> estimates;

	public MerchantEstimateAdapter(Context _context,
			List<MerchantEstimateInfo> _estimates , String merchantName) {
		this.context = _context;
		this.estimates = _estimates;
		this.merchantName = merchantName;
	}

	@Override
	public int getCount() {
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
		EstimateViewHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.user_estimate_main_list_item, null);
			holder = new EstimateViewHolder();
			holder.userNameTime = (TextView) view
					.findViewById(R.id.net_friends_name_time);
			holder.ratingBar = (RatingBar) view
					.findViewById(R.id.net_friends_estimate);
			holder.judgeContent = (TextView) view
					.findViewById(R.id.net_friends_estimatecontent);
			holder.merchantReply = (TextView) view
					.findViewById(R.id.net_friends_merchantReply);
			view.setTag(holder);
		} else {
			holder = (EstimateViewHolder) convertView.getTag();
		}

		MerchantEstimateInfo perEstimate = estimates.get(position);
		if (perEstimate != null) {
			holder.userNameTime.setText(perEstimate.getUserName());
			// The value from getMultiJudge is used directly as the rating bar's star value.
			holder.ratingBar.setRating(perEstimate.getMultiJudge());
			
			// The review time is formatted as year-month-day hour:minute:second and placed on its
			// own line above the review text.
			String judgeDate = AppUtils.formatDate(perEstimate.getJudgeDate(), "yyyy-MM-dd HH:mm:ss");
			String judgeContent = judgeDate + "\n" + perEstimate.getJudgeDesc();
			
			// Null and empty replies are treated alike, and both hide the reply view.
			if(perEstimate.getMerchantReply() != null && !"".equals(perEstimate.getMerchantReply())){
				holder.merchantReply.setVisibility(View.VISIBLE);
				
				String merchantReply = merchantName+" :   "+perEstimate.getMerchantReply();
				SpannableString sp = new SpannableString(merchantReply);
				
				// Only the prefix up to and including the first colon is colored. For merchant
				// "Cafe" and reply "Thanks", the text is "Cafe :   Thanks", indexOf(":") is 5, and
				// the span covers indices 0 to 5, i.e. "Cafe :".
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_base_red)), 
						0, merchantReply.indexOf(":")+1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
				
				holder.merchantReply.setText(sp);
			}
			else
				holder.merchantReply.setVisibility(View.GONE);
			
			holder.judgeContent.setText(judgeContent);
		}

		return view;
	}

	private class EstimateViewHolder {
		public TextView userNameTime;
		public RatingBar ratingBar;
		public TextView judgeContent;
		public TextView merchantReply;
	}
}
