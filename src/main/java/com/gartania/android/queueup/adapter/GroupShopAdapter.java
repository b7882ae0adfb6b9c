/*
 * Lists group-buy merchants. Each row carries a header with distance, name and rating, a strip of
 * feature icons, and a preview of up to two of the merchant's products. getView rebuilds the
 * product and icon strips on every bind, because rows are recycled. Tapping a product preview
 * starts GroupShopDetailsActivity with the product id, through this adapter's onClick. Tapping the
 * header or the "more" area goes to GroupShopClickListener, which reads the package-private
 * context and cityCode fields of this adapter.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.GroupShopInfo;
import com.gartania.android.queueup.ui.groupshop.GroupShopDetailsActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GroupShopAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Left package-private so GroupShopClickListener can start activities from it.
	 */
	Context context;
	private List<GroupShopInfo> shopList;
	/**
	 * A 2dp gap in pixels, computed once and used as the left margin of each icon.
	 */
	private int margin;
	/**
	 * Passed on to the merchant screen by GroupShopClickListener.
	 */
	String cityCode;
	
	public GroupShopAdapter(Context context, List<GroupShopInfo> shopList, String cityCode) {
		super();
		this.context = context;
		this.shopList = shopList;
		margin = AppUtils.dpToPx(context, 2.0F);
		this.cityCode = cityCode;
	}

	@Override
	public int getCount() {
		return shopList == null ? 0 : shopList.size();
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
		GroupShopViewHolder holder;
		if (convertView == null) {
			holder = new GroupShopViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_shop_item, null);
			holder.topLayout = (RelativeLayout)convertView.findViewById(R.id.group_shop_item_toplayout);
			holder.distanceText = (TextView)convertView.findViewById(R.id.group_shop_item_distance);
			holder.nameText = (TextView)convertView.findViewById(R.id.group_shop_item_name);
			holder.iconLayout = (LinearLayout)convertView.findViewById(R.id.group_shop_item_icon_layout);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.group_shop_item_star);
			holder.gradeText = (TextView)convertView.findViewById(R.id.group_shop_item_grade);
			holder.gradeNumText = (TextView)convertView.findViewById(R.id.group_shop_item_grade_num);
			holder.addressText = (TextView)convertView.findViewById(R.id.group_shop_item_address);
			holder.shopLayout = (LinearLayout)convertView.findViewById(R.id.group_shop_item_shop_layout);
			holder.moreLayout = (LinearLayout)convertView.findViewById(R.id.group_shop_item_more_layout);
			convertView.setTag(holder);
		}else {
			holder = (GroupShopViewHolder) convertView.getTag();
		}
		
		GroupShopInfo shop = shopList.get(position);
		if (shop != null) {
			holder.distanceText.setText(AppUtils.toStringOrEmpty((Object) shop.getDistance()) + "km");
			holder.nameText.setText(AppUtils.toStringOrEmpty((Object) shop.getMerchantName()));
			// The star rating needs a float. A non-numeric or missing average is logged and
			// the stars are cleared, while the grade text below still shows the
			// raw value.
			try {
				holder.ratingBar.setRating(Float.valueOf(shop.getAvgJudge()));
			} catch (Exception e) {
				e.printStackTrace();
				holder.ratingBar.setRating(0);
			}
			holder.gradeText.setText(AppUtils.toStringOrEmpty((Object) shop.getAvgJudge()) + "分");
			holder.gradeNumText.setText(shop.getJudgeCount() + "人评价");
			holder.addressText.setText(AppUtils.toStringOrEmpty((Object) shop.getAddr()));
			
			// A recycled row still holds the previous merchant's product views. Without clearing
			// them, they would pile up beside the new ones.
			if (holder.shopLayout.getChildCount() > 0) {
				holder.shopLayout.removeAllViews();
			}
			
			List<GroupShopInfo.GroupPurchaseShop> purchases = shop.getGroupPurchaseList();
			// At most two products are previewed, and further ones are not shown. Each preview's
			// tag holds its product id, which onClick reads back.
			if (!purchases.isEmpty()) {
				
				View shopView = createShopView(purchases.get(0));
				shopView.setTag(purchases.get(0).getProductId());
				shopView.setOnClickListener(this);
				holder.shopLayout.addView(shopView);
				
				if (purchases.size() > 1) {
					shopView = createShopView(purchases.get(1));
					shopView.setTag(purchases.get(1).getProductId());
					shopView.setOnClickListener(this);
					holder.shopLayout.addView(shopView);
				}
			}
			
			// Icons are rebuilt on every bind for the same reason as the product strip. They are
			// added left to right in a fixed order: coupon ("Y" flag), card (flag above 0), then
			// discount (flag above 0).
			if (holder.iconLayout.getChildCount() > 0) {
				holder.iconLayout.removeAllViews();
			}
			
			if ("Y".equals(shop.getSupportCouponFlag())) {
				holder.iconLayout.addView(createIconView(R.drawable.gift_flag_icon));
			}
			
			Integer cardFlag = shop.getCardFlag();
			if (cardFlag != null && cardFlag > 0) {
				holder.iconLayout.addView(createIconView(R.drawable.icon_ka));
			}
			
			Integer discountFlag = shop.getDiscountFlag();
			if (discountFlag != null && discountFlag > 0) {
				holder.iconLayout.addView(createIconView(R.drawable.icon_hui));
			}
			
			// The whole shop object rides on both clickable areas as their tag, for
			// GroupShopClickListener to read back.
			holder.topLayout.setTag(shop);
			holder.topLayout.setOnClickListener(merchantClickListener);
			holder.moreLayout.setTag(shop);
			holder.moreLayout.setOnClickListener(merchantClickListener);
		}

		return convertView;
	}
	
	/**
	 * 创建商品item
	 */
	private View createShopView(GroupShopInfo.GroupPurchaseShop purchase) {
		
		// A fresh layout is inflated for every preview on every bind, so the price view's
		// visibility and paint flags start from the layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.group_shop_item_shop, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.group_shop_item_shop_img);
		TextView nameText = (TextView)view.findViewById(R.id.group_shop_item_shop_name);
		TextView couponText = (TextView)view.findViewById(R.id.group_shop_item_shop_coupon);
		TextView priceText = (TextView)view.findViewById(R.id.group_shop_item_shop_price);
		TextView soldNumText = (TextView)view.findViewById(R.id.group_shop_item_sold_num);
		
		ImageLoaderHelper.getInstance().display(imageView, purchase.getProductImage());
		nameText.setText(purchase.getProductName());
		Double dis = 0.0;
		Double sold = 0.0;
		if (purchase.getDiscountCharge() != null) {
			dis = AppUtils.divideDefault(purchase.getDiscountCharge().intValue(),100.0);
		}
		if (purchase.getProductCharge() != null) {
			sold = AppUtils.divideDefault(purchase.getProductCharge().intValue(),100.0);
		}
		// Uses the same pricing rule as GroupPurchaseAdapter: a positive discount is shown with
		// the struck-through original, and otherwise the product charge is shown alone.
		if (dis > 0) {
			couponText.setText("￥" + dis + "元");
			priceText.setText("￥" + sold + "元");
			priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else {
			couponText.setText("￥" + sold + "元");
			priceText.setVisibility(View.GONE);
		}
		soldNumText.setText("已售" + purchase.getProductSaleCount());
		return view;
	}

	@Override
	public void onClick(View v) {
		// Reads back the tag set from getProductId as a Long, and this listener is attached only
		// to product preview views.
		Long productId = (Long)v.getTag();
		Intent intent = new Intent(context, GroupShopDetailsActivity.class);
		intent.putExtra("productId", productId);
		context.startActivity(intent);
	}
	
	private class GroupShopViewHolder {
		RelativeLayout topLayout;
		TextView distanceText;
		TextView nameText;
		LinearLayout iconLayout;
		RatingBar ratingBar;
		TextView gradeText;
		TextView gradeNumText;
		TextView addressText;
		LinearLayout shopLayout;
		LinearLayout moreLayout;
	}
	
	/**
	 * 生成icon
	 */
	private View createIconView(int icon) {
		// Each icon is a 15dp square ImageView placed after the previous one with the shared left
		// margin.
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 15.0F));
		pm.setMargins(margin, 0, 0, 0);
		imgView.setLayoutParams(pm);
		imgView.setImageResource(icon);
		return imgView;
	}
	
	/**
	 * 商户点击事件
	 */
	private View.OnClickListener merchantClickListener = new GroupShopClickListener(this);
}
