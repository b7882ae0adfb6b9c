/*
 * Fills a list of merchant search results, one row per MerchantInfo. getView reuses recycled rows
 * through a MerchantViewHolder kept as the row tag, then sets name, address, optional distance, a
 * star rating parsed from text, the image, a rest-state overlay and background, a coupon marker,
 * and a row of feature icons built by addFlagIcons. Every visibility and icon set is rebuilt on
 * each bind, so a recycled row carries nothing over from the merchant it showed before. A null
 * list gives zero rows.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class MerchantAdapter3 extends BaseAdapter  {
	protected Context context;
	protected List<MerchantInfo> merchants;
	/**
	 * Label text loaded from resources once in the constructor and used as the prefix of the
	 * queue-count string.
	 */
	protected String queueNumText;
	protected int defaultLimit = 100;
	/**
	 * Holds the holder of the row bound most recently by getView, so after the list draws it
	 * refers to whichever row was bound last.
	 */
	public MerchantViewHolder holder = null;

	public MerchantAdapter3(Context context, List<MerchantInfo> merchants) {
		super();
		this.context = context;
		this.merchants = merchants;
		queueNumText = context.getResources().getString(R.string.seller_detail_queuenum);
	}

	@Override
	public int getCount() {
		return (this.merchants == null) ? 0 : this.merchants.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the MerchantInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.merchant_search_list_item, null);
			holder = new MerchantViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.main_merchant_name);
			holder.addrView = (TextView) convertView.findViewById(R.id.main_merchant_addr);
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_merchant_img);
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.main_littleimg_layout);
			holder.distanceView = (TextView) convertView.findViewById(R.id.main_distance_text);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.main_star_ratingbar);
			holder.giftFlagView = (ImageView) convertView.findViewById(R.id.main_merchant_gift_flag);
			holder.restImageView = (ImageView) convertView.findViewById(R.id.main_merchant_img_rest);
			convertView.setTag(holder);
		} else {
			holder = (MerchantViewHolder) convertView.getTag();
		}

		if(this.merchants != null) {
			// Distance is made visible again on each bind, because an earlier bind of this
			// recycled row may have hidden it.
			holder.distanceView.setVisibility(View.VISIBLE);
			MerchantInfo merchant = this.merchants.get(position);
			if(merchant != null) {
				holder.nameView.setText(merchant.getMerchantName());
				holder.addrView.setText(merchant.getAddr());
				if(merchant.getDistance() != null && !"".equals(merchant.getDistance())){
					// A non-empty distance is shown with a "km" suffix, so "1.2" displays as
					// "1.2km"; a null or empty distance hides the view.
					holder.distanceView.setText(merchant.getDistance()+"km");
				}else {
					holder.distanceView.setVisibility(View.GONE);
				}
				String count = String.valueOf(merchant.getCount());
				String queueNum = this.queueNumText+count;
				// The judge level arrives as text. Null or empty gives a rating of 0. Text such as
				// "3.5" gives 3.5. Text that is not a number makes Float.valueOf throw
				// NumberFormatException, which this catch turns into 0.
				try{
					Float judgeLever = null;
					if (merchant.getJudgeLevel() == null || "".equals(merchant.getJudgeLevel()) ){
						judgeLever = Float.valueOf(0.0f);
					}else {
						judgeLever = Float.valueOf(merchant.getJudgeLevel());
					}
					holder.ratingBar.setRating(judgeLever);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					holder.ratingBar.setRating(0.0f);
				}

				// Icons are appended, so the old ones must be cleared first, or a recycled row
				// would stack the previous merchant's icons on top of the new ones.
				holder.iconLayout.removeAllViews();
				addFlagIcons(merchant, holder.iconLayout);
				
				SpannableString numStyle = new SpannableString(queueNum);
				numStyle.setSpan(new StyleSpan(Typeface.BOLD), 5, queueNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				numStyle.setSpan(new ForegroundColorSpan(Color.RED), 5, queueNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				numStyle.setSpan(new AbsoluteSizeSpan(30), 5, queueNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ImageLoaderHelper.getInstance().display(holder.imageView, merchant.getImageName());
				// Only status "N" gets the normal selector background with the rest overlay
				// hidden. Any other value, including null, shows the overlay and the gray
				// background.
				if("N".equals(merchant.getStatus())){
					holder.restImageView.setVisibility(View.GONE);
					convertView.setBackgroundResource(R.drawable.list_item_selector);
				}else{
					holder.restImageView.setVisibility(View.VISIBLE);
					convertView.setBackgroundResource(R.drawable.gray_line);
				}
				
				// The coupon marker shows only for a flag of exactly "Y".
				if (merchant.getSupportCouponFlag() != null && merchant.getSupportCouponFlag().equals("Y")) {
					holder.giftFlagView.setImageResource(R.drawable.gift_flag_icon);
					holder.giftFlagView.setVisibility(View.VISIBLE);
				} else {
					holder.giftFlagView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}
	
	/**
	 * Adds up to five icons in a fixed order: article, card, discount, magazine, queue. The first
	 * four flags are numeric text, and an icon is added when the value is above zero.
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric flag, and getView
	 * does not catch that exception around this call. The queue icon depends on the string "Y"
	 * instead.
	 */
	private void addFlagIcons(MerchantInfo merchant, LinearLayout iconLayout) {
		
		if (Integer.parseInt(merchant.getArticleFlag()) > 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.main_list_estimate);
			iconLayout.addView(imageView);
		}
		
		if (Integer.parseInt(merchant.getCardFlag()) > 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.main_list_vipcard);
			iconLayout.addView(imageView);
		}
		
		if (Integer.parseInt(merchant.getDiscountFlag()) > 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.main_list_youhuijuan);
			iconLayout.addView(imageView);
		}
		
		if (Integer.parseInt(merchant.getMagazineFlag()) > 0) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.main_list_recommended);
			iconLayout.addView(imageView);
		}
		
		if ("Y".equals(merchant.getQueueFlag())) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.main_list_queueup);
			iconLayout.addView(imageView);
		}

	}

	private class MerchantViewHolder {
		public TextView nameView;
		public TextView addrView;
		public TextView distanceView;
		public ImageView imageView;
		public LinearLayout iconLayout;
		public RatingBar ratingBar;
		public ImageView giftFlagView;
		public ImageView restImageView;
	}

}
