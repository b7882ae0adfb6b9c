/*
 * Supplies the two fixed rows of a payment-choice list. Row 0 shows the pay_choose_bestpay icon
 * with a check mark, and row 1 shows the pay_choose_alipay icon with the check hidden.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

/**
 * 充值选择对话框
 */
public class RechargeChooseAdapter extends BaseAdapter
{
	private Context context;

	public RechargeChooseAdapter(Context context)
	{
		this.context = context;
	}
	@Override
	public int getCount()
	{
		// Fixed at two, because the rows come from no data source.
		return 2;
	}
	@Override
	public Object getItem(int position)
	{
		// No item object backs a row, so callers must work from the position.
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call and convertView is ignored. Because of this, the
		// check mark hidden on row 1 can never carry over to a recycled row 0.
		View view = LayoutInflater.from(context).inflate(R.layout.recharge_choose_window_item, null);
		ImageView icon = (ImageView) view.findViewById(R.id.recharge_choose_window_item_icon);
		ImageView check = (ImageView) view.findViewById(R.id.recharge_choose_window_item_check);
		TextView tvName = (TextView) view.findViewById(R.id.recharge_choose_window_item_text);
		// 显示翼支付图片
		if (position == 0)
		{
			icon.setImageResource(R.drawable.pay_choose_bestpay);
			check.setImageResource(R.drawable.pay_choose_check);
			tvName.setText("翼支付");
		}
		// 显示阿里支付图片
		else
		{
			icon.setImageResource(R.drawable.pay_choose_alipay);
			check.setVisibility(View.GONE);
			tvName.setText("支付宝");
		}
		return view;
	}
}
