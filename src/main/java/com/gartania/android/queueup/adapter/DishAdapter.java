/*
 * Binds a list of DishInfo objects to menu rows that show the name, the price or discount price, a
 * limit note, a recommendation count, a discount flag, feature icons and a plus/minus quantity
 * control. getView fills a recycled row through a ViewHolder and tags the plus, minus and row
 * views with that holder and the position. One shared DishClickListener reads those tags to change
 * a dish's quantity or to open its detail screen. The discount flag opens a single PopupWindow,
 * created when the first row is inflated and shown by DishCaptionClickListener. The dishes list is
 * kept by reference, so quantity changes made by the listener land directly in the caller's
 * DishInfo objects.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.ui.order.OrderMainActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DishAdapter extends BaseAdapter {

	/**
	 * Package-visible so that both click listeners can start activities and check which activity
	 * hosts the list.
	 */
	Context context;
	/**
	 * Read directly by DishClickListener, which fetches the dish's sum through it.
	 */
	List<DishInfo> dishes;
	long merchantId;
	/**
	 * Master switch for quantity controls; a row can still hide them when its price is missing or
	 * equals -9999.00.
	 */
	private boolean editable;

	/**
	 * Per-row working flag that getView recomputes for every row, not a setting of the whole
	 * adapter.
	 */
	private boolean countVisible;
	private BitmapUtils imageLoader;

	/**
	 * A single instance serves every row and tells the plus, minus and row taps apart by view id.
	 */
	private DishClickListener itemClickListener = new DishClickListener(this);

	public DishAdapter(Context context, List<DishInfo> dishes, long merchantId,
			boolean editable) {
		this.context = context;
		this.dishes = dishes;
		this.merchantId = merchantId;
		this.editable = editable;
		this.countVisible = editable;
		imageLoader = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return dishes == null ? 0 : dishes.size();
	}

	public DishInfo getDish(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only when no recycled row is offered; otherwise the
		// holder cached in the view's tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_dish_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.order_dish_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.order_dish_price);
			holder.discountPriceText = (TextView) convertView
					.findViewById(R.id.order_dish_discount_price);
			holder.recommendText = (TextView) convertView
					.findViewById(R.id.order_dish_count);
			holder.subtractButton = (ImageView) convertView
					.findViewById(R.id.order_dish_num_subtract);
			holder.plusButton = (ImageView) convertView
					.findViewById(R.id.order_dish_num_plus);
			holder.countText = (TextView) convertView
					.findViewById(R.id.order_dish_num_show);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.order_dish_item_ll);
			holder.limitDescText = (TextView) convertView
					.findViewById(R.id.order_dish_limit_desc);
			holder.discountFlag = (ImageView) convertView
					.findViewById(R.id.order_dish_item_discountFlag);
			holder.specialLayout = (LinearLayout) convertView
					.findViewById(R.id.order_dish_specialLL);
			convertView.setTag(holder);
			// The popup is built once, on the first inflation, and every row's discount flag
			// shares it; the empty background together with outside-touchable lets a tap outside
			// close this focusable popup.
			if (captionPopup == null) {
				View captionView = LayoutInflater.from(context).inflate(
						R.layout.discount_caption, null);
				captionPopup = new PopupWindow(captionView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT, true);
				captionPopup.setBackgroundDrawable(new BitmapDrawable());
				captionPopup.setOutsideTouchable(true);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.discountFlag.setOnClickListener(new DishCaptionClickListener(this));
		DishInfo dInfo = getDish(position);
		holder.nameText.setText(dInfo.getDishesName());
		// Reset for each row, because an earlier row may have set the shared field to false for a
		// sold-out or market-price dish.
		this.countVisible = editable;
		String priceStr = "";
		// A null charge shows 停售 and a charge of exactly -9999.00 shows 时价, and both hide the
		// quantity controls; otherwise, for example, charge 12 with unit 份 gives ￥12.0/份.
		if (dInfo.getCharge() == null) {
			this.countVisible = false;
			priceStr = "停售";
		} else if (dInfo.getCharge().doubleValue() == -9999.00) {
			this.countVisible = false;
			priceStr = "时价";
		} else {
			priceStr = "￥" + dInfo.getCharge().doubleValue();
			// The unit is skipped when it is null, empty or the literal text "null".
			if (dInfo.getUnit() != null && !"".equals(dInfo.getUnit())
					&& !"null".equals(dInfo.getUnit())) {
				priceStr += "/" + dInfo.getUnit();
			}
		}

		holder.priceText.setText(priceStr);
		// With discount 8.5 and charge 10, the grey struck-through text reads ￥10.0 and the
		// discount text reads ￥8.5 with the same unit suffix.
		if (dInfo.getDiscountCharge() != null
				&& dInfo.getDiscountCharge().doubleValue() != -9999.00) {
			holder.discountPriceText.setVisibility(View.VISIBLE);
			holder.priceText.setTextColor(context.getResources().getColor(
					R.color.take_out_tv_graycolor));
			// OR-ing in the flag keeps the paint's other flags, such as anti-aliasing, intact.
			holder.priceText.getPaint().setFlags(holder.priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			priceStr = "￥" + dInfo.getDiscountCharge().doubleValue();
			if (dInfo.getUnit() != null && !"".equals(dInfo.getUnit())
					&& !"null".equals(dInfo.getUnit())) {
				priceStr += "/" + dInfo.getUnit();
			}
			holder.discountPriceText.setText(priceStr);
		} else {
			holder.discountPriceText.setVisibility(View.GONE);
			holder.priceText.setTextColor(context.getResources().getColor(
					R.color.price_textcolor));
			// Clearing the strike-through flag removes the strike-through left by a recycled
			// discounted row.
			holder.priceText.getPaint().setFlags(holder.priceText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// The limit note uses the same null, empty and "null" filter; the text is also cleared so
		// a hidden view holds no stale note.
		if (dInfo.getLimitDesc() != null && !"".equals(dInfo.getLimitDesc())
				&& !"null".equals(dInfo.getLimitDesc())) {
			holder.limitDescText.setVisibility(View.VISIBLE);
			holder.limitDescText.setText(dInfo.getLimitDesc());
		} else {
			holder.limitDescText.setVisibility(View.GONE);
			holder.limitDescText.setText("");
		}
		// The recommendation line is filled only when the host is OrderMainActivity; any other
		// host hides it.
		if (context instanceof OrderMainActivity) {
			holder.recommendText.setText("网友推荐：" + dInfo.getRecommendCount());
		} else {
			holder.recommendText.setVisibility(View.GONE);
		}
		// 设置打折标识
		if ("Y".equals(dInfo.getDiscountFlag())) {
			holder.discountFlag.setVisibility(View.VISIBLE);
		} else {
			holder.discountFlag.setVisibility(View.GONE);
		}
		// 设置菜品特色标识
		if (dInfo.getDishesSpecialList() != null) {
			holder.specialLayout.setVisibility(View.VISIBLE);
			holder.specialLayout.removeAllViews();
			for (ParaConfig para : dInfo.getDishesSpecialList()) {
				ImageView specialImage = new ImageView(context);
				int width = AppUtils.dpToPx(context, 20.0F);
				LinearLayout.LayoutParams specialParam = new LinearLayout.LayoutParams(
						width, width);
				specialParam.setMargins(10, 0, 0, 0);
				imageLoader.display(specialImage, para.getParamValue());
				holder.specialLayout.addView(specialImage, specialParam);
			}
		} else {
			holder.specialLayout.setVisibility(View.GONE);
		}

		// When controls are allowed, plus always shows, while the count and minus show only for a
		// sum above 0; the dish's sum must be non-null here.
		if (this.countVisible) {
			holder.plusButton.setVisibility(View.VISIBLE);
			if (dInfo.getDishSum().intValue() == 0) {
				holder.countText.setVisibility(View.GONE);
				holder.subtractButton.setVisibility(View.GONE);
			} else {
				holder.countText.setText("" + dInfo.getDishSum());
				holder.countText.setVisibility(View.VISIBLE);
				holder.subtractButton.setVisibility(View.VISIBLE);
			}
		} else {
			holder.plusButton.setVisibility(View.GONE);
			holder.countText.setVisibility(View.GONE);
			holder.subtractButton.setVisibility(View.GONE);
		}
		// Tags are rewritten on every bind because a recycled row now stands for a different
		// position, and DishClickListener reads them to find both the dish and the views to
		// update.
		holder.plusButton.setTag(R.id.viewholder, holder);
		holder.subtractButton.setTag(R.id.viewholder, holder);
		holder.plusButton.setTag(R.id.position, position);
		holder.subtractButton.setTag(R.id.position, position);
		holder.plusButton.setOnClickListener(itemClickListener);
		holder.subtractButton.setOnClickListener(itemClickListener);
		// The count text is refreshed from the dish even when it is hidden, so it is current once
		// the plus button reveals it.
		holder.countText.setText("" + getDish(position).getDishSum());

		// The row itself carries only the position tag; its click branch does not need the holder.
		holder.itemLayout.setTag(R.id.position, position);
		holder.itemLayout.setOnClickListener(itemClickListener);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return getDish(position);
	}

	/**
	 * Package-visible for DishCaptionClickListener; it stays null until getView inflates the first
	 * row.
	 */
	PopupWindow captionPopup;

	/**
	 * Caches the views of one inflated row; DishClickListener reaches countText and subtractButton
	 * through it to update the row in place.
	 */
	class ViewHolder {
		public TextView nameText;
		public TextView priceText;
		public TextView discountPriceText;// 折扣价格
		public TextView limitDescText;// 限量说明
		public TextView recommendText;
		public ImageView subtractButton;
		public ImageView plusButton;
		public TextView countText;
		public LinearLayout itemLayout;
		public ImageView discountFlag;// 是否打折标识
		public LinearLayout specialLayout;// 产品特殊标识

	}
}
