/*
 * Shows the user's favourite merchants, adding a cancel control and a row of promotion icons to
 * each row; context, merchants and queueNumText come from the parent adapter. A cancel tap goes to
 * MyStoreCancelClickListener, which asks for confirmation through the dialog held here. The
 * confirm handler then records selectedPosition and has the activity send the request, so the
 * activity and dialog fields must already be set, as the constructor does, before any cancel tap.
 */
package com.gartania.android.queueup.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.custview.AlertDialogHelper;
import com.gartania.android.queueup.ui.myinfo.MyStoreActivity;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

public class MyStoreAdapter extends MerchantAdapter3 {
	

	/**
	 * The activity goes to the parent as a plain context and is also kept here with its own type,
	 * because the confirm handler calls sendRequest on it.
	 */
	public MyStoreAdapter(MyStoreActivity activity, List<MerchantInfo> merchants, AlertDialogHelper dialog) {
		super(activity, merchants);
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Shared across calls and replaced on every getView, so it only names the row bound last.
	 */
	public MyStoreViewHolder holder2 = null;
	protected MyStoreActivity activity;
	AlertDialogHelper dialog;
	
	/**
	 * The row whose cancel was confirmed last; it is zero until a confirmation happens.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	int selectedPosition;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_store_list_item, null);

			holder2 = new MyStoreViewHolder();

			holder2.nameView = (TextView) convertView.findViewById(R.id.main_merchant_name);
			holder2.addrView = (TextView) convertView.findViewById(R.id.main_merchant_addr);
			holder2.imageView = (ImageView) convertView
					.findViewById(R.id.main_merchant_img);
			holder2.cancelView = (TextView) convertView.findViewById(R.id.my_store_item_cancel);
			holder2.ratingBar = (RatingBar) convertView
					.findViewById(R.id.main_star_ratingbar);
			holder2.flagLayout = (LinearLayout) convertView
					.findViewById(R.id.main_littleimg_layout);
			convertView.setTag(holder2);
			// The listener is attached once per inflated view. Which merchant it acts on is
			// decided by the position tag that is refreshed on each bind.
			holder2.cancelView.setOnClickListener(cancelListener);
		} else {

			holder2 = (MyStoreViewHolder)convertView.getTag();
		}

		MerchantInfo info2 = merchants.get(position);
		ImageView img = holder2.imageView;
		String path = info2
				.getImageName();
		ImageLoaderHelper.getInstance().display(img, path);
		// Refreshed on every bind because recycled rows move between positions, and the cancel
		// listener reads this tag to find the merchant.
		holder2.cancelView.setTag(R.id.position, position);
		// The untyped tag holds the row view itself, alongside the keyed position tag.
		holder2.cancelView.setTag(convertView);
		holder2.nameView.setText(info2.getMerchantName());
		holder2.addrView.setText(info2.getAddr());
		// Clearing first stops a recycled row from keeping the icons of the merchant it showed
		// before and adding new ones to them.
		holder2.flagLayout.removeAllViews();
		addFlagIcons(info2, holder2.flagLayout);

		// A null or empty judge level gives zero stars, and unparsable text is caught and also
		// gives zero.
		try {
			Float rating2;
			if (info2.getJudgeLevel() != null && !"".equals(info2.getJudgeLevel()))
			        rating2 = Float.valueOf(info2.getJudgeLevel());
			else
			    rating2 = Float.valueOf(0);			
			holder2.ratingBar.setRating(rating2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder2.ratingBar.setRating(0);
		}

		// 该理论实现的是其中不同的文字设置不同格式，将不需要变动的和变动的文字分离开
		String count2 = String.valueOf(info2.getCount());
		String total2 = queueNumText + count2;
		SpannableString spanString2 = new SpannableString(total2);
		StyleSpan span2 = new StyleSpan(Typeface.BOLD);
		spanString2.setSpan(span2, 5, total2.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ForegroundColorSpan span4 = new ForegroundColorSpan(Color.RED);
		spanString2.setSpan(span4, 5, total2.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan span5 = new AbsoluteSizeSpan(30);
		spanString2.setSpan(span5, 5, total2.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return convertView;
	}

	private class MyStoreViewHolder {
		public TextView nameView; // 商家名称
		public TextView addrView; // 商家地址
		public ImageView imageView; // 商家图片
		public TextView cancelView; // 可以取消
		public LinearLayout flagLayout; // 优惠信息
		public RatingBar ratingBar; // 商家评价
	}

	/**
	 * 设置优惠信息
	 */
	private void addFlagIcons(MerchantInfo info, LinearLayout layout) {
		// 是否有文章
		if (!"0".equals(info.getArticleFlag())) {
			// Each flag adds its icon unless it equals "0", so a null flag also shows an icon.
			// Icons are appended in a fixed order: article, card, discount, magazine, queue. For
			// flags "1", "0", "0", "2", "0" the row gets the article and magazine icons.
			ImageView img1 = new ImageView(context);
			img1.setImageResource(R.drawable.main_list_estimate);
			layout.addView(img1);
		}

		// 是否有打折卡
		if (!"0".equals(info.getCardFlag())) {
			ImageView img2 = new ImageView(context);
			img2.setImageResource(R.drawable.main_list_vipcard);
			layout.addView(img2);
		}

		// 是否有抵金券
		if (!"0".equals(info.getDiscountFlag())) {
			ImageView img3 = new ImageView(context);
			img3.setImageResource(R.drawable.main_list_youhuijuan);
			layout.addView(img3);
		}

		// 是否有杂志
		if (!"0".equals(info.getMagazineFlag())) {
			ImageView img4 = new ImageView(context);
			img4.setImageResource(R.drawable.main_list_recommended);
			layout.addView(img4);
		}

		// 是否有排队
		if (!"0".equals(info.getQueueFlag())) {
			ImageView img5 = new ImageView(context);
			img5.setImageResource(R.drawable.main_list_queueup);
			layout.addView(img5);
		}

	}
	
	/**
	 * Created during field initialisation, before the constructor body runs, so it is ready when
	 * getView first attaches it.
	 */
	View.OnClickListener cancelListener = new MyStoreCancelClickListener(this);
}
