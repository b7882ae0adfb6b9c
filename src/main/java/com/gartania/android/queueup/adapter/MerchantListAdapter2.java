/*
 * Binds GroupShopInfo merchants to search-list rows showing name, address, distance, star rating,
 * picture, flag icons, a coupon badge and a closed marker. getView inflates a row only when none
 * is recycled and otherwise reuses the holder kept in its tag. Because of that, every branch sets
 * each view's state explicitly to undo what the row showed for an earlier merchant. addFlagIcons
 * adds icon views into a layout that getView clears first.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.GroupShopInfo;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

/**
 * 商户搜索列表适配器
 *
 */
public class MerchantListAdapter2 extends BaseAdapter {
	protected Context context;
	protected List<GroupShopInfo> merchants;
	protected int limit = 100;

	public MerchantListAdapter2(Context context, List<GroupShopInfo> merchants) {
		super();
		this.context = context;
		this.merchants = merchants;
	}

	@Override
	public int getCount() {
		return merchants == null ? 0 : merchants.size();
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself rather than the merchant.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This field is public and reassigned on every getView call, so it holds the holder of the row
	 * bound most recently.
	 */
	public MerchantViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater
					.from(context)
					.inflate(R.layout.merchant_search_list_item, null);
			holder = new MerchantViewHolder();

			holder.nameView = (TextView) convertView
					.findViewById(R.id.main_merchant_name);
			holder.addrView = (TextView) convertView
					.findViewById(R.id.main_merchant_addr);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_merchant_img);
			holder.flagLayout = (LinearLayout) convertView
					.findViewById(R.id.main_littleimg_layout);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.main_distance_text);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.main_star_ratingbar);
			holder.giftFlagView = (ImageView) convertView
					.findViewById(R.id.main_merchant_gift_flag);
			holder.restImageView = (ImageView) convertView.findViewById(R.id.main_merchant_img_rest);

			

			convertView.setTag(holder);
		} else {
			holder = (MerchantViewHolder) convertView.getTag();
		}


		if (merchants != null) {
			// Distance is made visible first because a recycled row may have hidden it. It is
			// hidden again only when the distance is null or empty; otherwise it is shown with a
			// km suffix, so "1.2" becomes "1.2km".
			holder.distanceView.setVisibility(View.VISIBLE);
			GroupShopInfo merchantInfo = merchants.get(position);

			if (merchantInfo != null) {

				holder.nameView.setText(merchantInfo.getMerchantName());
				holder.addrView.setText(merchantInfo.getAddr());
				if (null != merchantInfo.getDistance()
						&& !"".equals(merchantInfo.getDistance())) {
					holder.distanceView.setText(merchantInfo.getDistance()
							+ "km");
				} else {
					holder.distanceView.setVisibility(View.GONE);
				}

				// A missing rating or one that cannot be parsed as a number leaves the stars at 0.
				Float rating = 0f;
				try {
					if (merchantInfo.getAvgJudge() != null) {
						rating = Float.valueOf(merchantInfo.getAvgJudge());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				holder.ratingBar.setRating(rating);

				// Removing the previous icons keeps a recycled row from piling up flag icons from
				// every merchant it has shown.
				holder.flagLayout.removeAllViews();// 清空控件
				addFlagIcons(merchantInfo, holder.flagLayout);
				ImageLoaderHelper.getInstance().display(holder.imageView, merchantInfo.getImageName());
				/** 是否赠券标志 **/
				if ("Y".equals(merchantInfo
						.getSupportCouponFlag())) {
					holder.giftFlagView.setImageResource(R.drawable.gift_flag_icon);
					holder.giftFlagView.setVisibility(View.VISIBLE);
				} else {
					holder.giftFlagView.setVisibility(View.GONE);
				}
				
				// Only status "N" gives the normal selector background and hides the rest image.
				// Any other value, null included, shows the row with the rest image and the gray
				// background.
				if ("N".equals(merchantInfo.getStatus())) {
					// 营业中
					holder.restImageView.setVisibility(View.GONE);
					convertView.setBackgroundResource(R.drawable.list_item_selector);
				} else {
					// 停餐
					holder.restImageView.setVisibility(View.VISIBLE);
					convertView.setBackgroundResource(R.drawable.gray_line);
				}
			}

		}
		return convertView;
	}

	/** 添加标签的icon **/
	private void addFlagIcons(GroupShopInfo merchantInfo,
			LinearLayout flagLayout) {
		// 当有会员卡标识时，添加会员卡标志
		if (merchantInfo.getCardFlag().intValue() > 0) {
			// Each flag above zero adds one new ImageView, the membership card icon before the
			// coupon icon, so a merchant with both flags gets two icons in that order.
			ImageView imageView = new ImageView(context);// 动态创建imageView
			imageView.setImageResource(R.drawable.main_list_vipcard);
			flagLayout.addView(imageView);
		}
		// 有优惠券标识时，添加优惠券标志图标
		if (merchantInfo.getDiscountFlag().intValue() > 0) {
			ImageView imageView = new ImageView(context);// 动态创建imageView
			imageView.setImageResource(R.drawable.main_list_youhuijuan);
			flagLayout.addView(imageView);
		}
	}

	/**
	 * Holds the row's child views so they are looked up only once per inflated row.
	 */
	private class MerchantViewHolder {
		public TextView nameView;
		public TextView addrView;
		public ImageView imageView;
		public LinearLayout flagLayout;
		public RatingBar ratingBar;
		public TextView distanceView;
		public ImageView giftFlagView;
		public ImageView restImageView;
	}

}
