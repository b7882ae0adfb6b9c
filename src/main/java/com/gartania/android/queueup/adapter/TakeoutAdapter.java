/*
 * Binds TakeoutInfo items to menu rows showing title, price, sold count and an order count with
 * plus and minus buttons. getView recycles rows through TakeoutViewHolder and tags the buttons and
 * the left layout with the position, and the buttons also with the holder. One
 * TakeoutClickListener built for this adapter handles all three views, either changing counts in
 * place or opening a detail screen. Rows with a count of 0 hide the count and the minus button, so
 * only plus shows.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.TakeoutInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 外卖点菜单，主菜单，mainpager适配器
 */
public class TakeoutAdapter extends BaseAdapter {

    /**
     * Package-private so TakeoutClickListener can read and update counts directly.
     */
    List<TakeoutInfo> items;

    /**
     * Also read by TakeoutClickListener to start activities and to report changes to
     * TakeOutMainActivity.
     */
    Context context;

    private BitmapUtils bitmapUtils;

    /**
     * One listener instance for every row; it tells the plus, minus and layout clicks apart by
     * view id.
     */
    private View.OnClickListener clickListener = new TakeoutClickListener(this);

    public TakeoutAdapter(List<TakeoutInfo> items, Context context) {
        this.items = items;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.closeCache();
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
    }

    @Override
    public Object getItem(int position) {
        // Returns the TakeoutInfo itself, so callers get the same object whose count the buttons
        // change.
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public TakeoutInfo getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TakeoutViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.takeout_main_item, null);
            holder = new TakeoutViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.takeout_merchant_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.takeout_merchant_price);
            holder.saleCountView = (TextView) convertView.findViewById(R.id.takeout_merchant_sale_count);
            holder.subtractView = (ImageView) convertView.findViewById(R.id.takeout_merchant_num_subtract);
            holder.plusView = (ImageView) convertView.findViewById(R.id.takeout_merchant_num_plus);
            holder.countView = (TextView) convertView.findViewById(R.id.takeout_merchant_num_show);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.takeout_merchant_left_rl);
            convertView.setTag(holder);
        } else {
            holder = (TakeoutViewHolder) convertView.getTag();
        }
        TakeoutInfo item = items.get(position);
        holder.nameView.setText(item.getTakeAwayTitle());
        holder.priceView.setText("￥" + item.getTakeAwayPrice());
        holder.saleCountView.setText("已售" + item.getTakeAwayNum() + "份");
        // Example: count 0 leaves only the plus button; count 2 shows "2" with both buttons.
        if (item.getCount() == 0) {
            holder.countView.setVisibility(View.GONE);
            holder.subtractView.setVisibility(View.GONE);
            holder.plusView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setText(item.getCount()+"");
            holder.countView.setVisibility(View.VISIBLE);
            holder.subtractView.setVisibility(View.VISIBLE);
            holder.plusView.setVisibility(View.VISIBLE);
        }
        holder.plusView.setTag(R.id.viewholder, holder);
        holder.subtractView.setTag(R.id.viewholder, holder);
        holder.plusView.setTag(R.id.position, position);
        holder.subtractView.setTag(R.id.position, position);

        holder.plusView.setOnClickListener(clickListener);
        holder.subtractView.setOnClickListener(clickListener);

        // Set on both branches, so a hidden count view still holds "0" when the count is zero.
        holder.countView.setText(item.getCount()+"");
        // The layout gets only a position tag, since the detail branch of the listener does not
        // use the holder.
        holder.itemLayout.setTag(R.id.position, position);
        holder.itemLayout.setOnClickListener(clickListener);
        return convertView;
    }

    class TakeoutViewHolder {
        public TextView nameView, priceView;
        private TextView saleCountView;
        public ImageView subtractView, plusView;
        public TextView countView;
        public RelativeLayout itemLayout;
    }

}
