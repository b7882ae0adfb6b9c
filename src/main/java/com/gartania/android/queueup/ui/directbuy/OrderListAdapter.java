/*
 * Binds each MyOrderInfo in the list it is given to a row showing order id, merchant name, paid
 * amount and pay time. getView inflates a row only when none is recycled, keeps its text views in
 * a ViewHolder stored as the view's tag, and fills them from the order at that position. getItem
 * always returns null and getItemId always returns 0.
 */
package com.gartania.android.queueup.ui.directbuy;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MyOrderInfo;
import com.gartania.android.queueup.util.AppUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter
{
  private Context context;
  /**
   * The same list the activity changes; the adapter never copies it, so changes appear after
   * notifyDataSetChanged.
   */
  private List<MyOrderInfo> orders;

  public OrderListAdapter(Context context, List<MyOrderInfo> orders)
  {
    this.context = context;
    this.orders = orders;
  }

  /**
   * A null list counts as zero rows.
   */
  public int getCount()
  {
    int count;
    if (this.orders == null)
      count = 0;
    else
      count = this.orders.size();
    return count;
  }

  public Object getItem(int position)
  {
    return null;
  }

  public long getItemId(int position)
  {
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    OrderListAdapter.ViewHolder holder;
    // Inflating and looking up views happens once per new row; recycled rows get their holder back
    // from the tag.
    if (convertView == null)
    {
      holder = new OrderListAdapter.ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.direct_buy_order_item, null);
      holder.orderIdView = ((TextView)convertView.findViewById(R.id.direct_buy_order_id));
      holder.orderNameView = ((TextView)convertView.findViewById(R.id.direct_buy_order_name));
      holder.orderMoneyView = ((TextView)convertView.findViewById(R.id.direct_buy_order_money));
      holder.orderPayTimeView = ((TextView)convertView.findViewById(R.id.direct_buy_order_paytime));
      convertView.setTag(holder);
    }
    else
    {
      holder = (OrderListAdapter.ViewHolder)convertView.getTag();
    }
    MyOrderInfo order = (MyOrderInfo)this.orders.get(position);
    // A null entry leaves a recycled row showing the text it already had.
    if (order != null)
    {
      holder.orderIdView.setText("订单号：" + AppUtils.toStringOrEmpty(order.getOrderId()));
      holder.orderNameView.setText("商家名称：" + AppUtils.toStringOrEmpty(order.getMerchantName()));
      // The amount is wrapped in a font tag so Html.fromHtml draws it in black; getTotalFee is
      // inserted as returned.
      holder.orderMoneyView.setText(Html.fromHtml("付款金额：<font color=#000000>￥" + order.getTotalFee() + "</font>"));
      // The pay date is shown with year first and a 24-hour clock, for example 2000-01-31
      // 13:05:09.
      holder.orderPayTimeView.setText("付款时间：" + AppUtils.formatDate(order.getPayDate(), "yyyy-MM-dd HH:mm:ss"));
    }
    return convertView;
  }

  private class ViewHolder
  {
    TextView orderIdView;
    TextView orderMoneyView;
    TextView orderNameView;
    TextView orderPayTimeView;

    private ViewHolder()
    {
    }
  }
}
