/*
 * Drives an expandable list in which each group is a merchant row and each group has exactly one
 * child that lists queues. getGroupView shows the merchant's name, address, distance, queue
 * length, rating, picture and queue flag, loading the picture through MerchantImageLoadCallback,
 * which records success on the merchant. getChildView builds one clickable line per QueueMapInfo
 * from the adapter-wide queues list, whatever group is expanded, so setQueues must supply the
 * queues for the merchant being shown. A tap on a queue line passes its index to the
 * QueueSelectListener given to the constructor.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.bean.QueueMapInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QueueAdapter extends BaseExpandableListAdapter {

	// 餐桌信息和商家所有信息
    public List<MerchantInfo> merchants;
    private Context context;
    /**
     * Shared by every group's child; null means "not loaded" and an empty list means "no queues",
     * and each is shown differently.
     */
    private List<QueueMapInfo> queues;

    /**
     * Configured with a loading placeholder and a failure image, which it uses while a merchant
     * picture loads or after a load fails.
     */
    private BitmapUtils imageLoader;

    public QueueAdapter(Context context, List<MerchantInfo> merchants,
                        QueueSelectListener selectListener) {
        this.merchants = merchants;
        this.context = context;
        imageLoader = new BitmapUtils(context);
        imageLoader.configDefaultLoadingImage(R.drawable.default_loading_img);
        imageLoader.configDefaultLoadFailedImage(R.drawable.load_failure);
        this.selectListener = selectListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public List<QueueMapInfo> getQueues() {
        return queues;
    }

    public void setQueues(List<QueueMapInfo> queues) {
        this.queues = queues;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The child layout is inflated fresh on every call, and convertView is ignored, so the
        // queue lines added below always start from an empty container.
        convertView = LayoutInflater.from(context).inflate(R.layout.queue_child,
                null);
        LinearLayout queueItemLL = (LinearLayout) convertView
                .findViewById(R.id.queue_itemLL);
        TextView loadTxt = (TextView) convertView
                .findViewById(R.id.queue_loading_nodata);
        if (queues != null) {
            // An empty list shows the no-data text.
            if (queues.isEmpty()) {
                loadTxt.setVisibility(View.VISIBLE);
            } else {
                queueItemLL.setVisibility(View.VISIBLE);
                loadTxt.setVisibility(View.GONE);
                int size = queues.size();
                for (int i = 0; i < size; i++) {
                    // A 2px white divider goes before every queue line, including the first.
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.WHITE);
                    LinearLayout.LayoutParams divideParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                    divider.setLayoutParams(divideParam);
                    queueItemLL.addView(divider);
                    int radioId = R.drawable.radio_green;
                    // Dot colours cycle blue, green, red, yellow by index; for example, index 5
                    // gives 5 % 4 = 1, which is green.
                    switch (i % 4) {
                        case 0:
                            radioId = R.drawable.radio_blue;
                            break;
                        case 1:
                            radioId = R.drawable.radio_green;
                            break;
                        case 2:
                            radioId = R.drawable.radio_red;
                            break;
                        case 3:
                            radioId = R.drawable.radio_yellow;
                            break;
                        default:
                            radioId = R.drawable.radio_green;
                            break;
                    }
                    QueueMapInfo qInfo = queues.get(i);
                    LinearLayout queueLL = new LinearLayout(context);
                    queueLL.setOrientation(LinearLayout.HORIZONTAL);
                    queueLL.setGravity(Gravity.CENTER_VERTICAL);
                    queueLL.setBackgroundResource(R.drawable.list_item_transparent_selector);
                    LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    queueLL.setLayoutParams(linearParam);

                    ImageView dotImg = new ImageView(context);
                    dotImg.setImageResource(radioId);
                    queueLL.addView(dotImg, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView textView = new TextView(context);
                    // Each line reads as the queue name followed by its count in brackets, for
                    // example A[3].
                    textView.setText(qInfo.getQueueName() + "["
                            + qInfo.getCount() + "]");
                    textView.setTextColor(Color.BLACK);
                    queueLL.addView(textView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The index tag is what QueueItemClickListener reports back through
                    // onQueueSelected.
                    queueLL.setTag(i);
                    queueLL.setOnClickListener(new QueueItemClickListener(this));
                    queueItemLL.addView(queueLL);
                }
            }
        } else {
            queueItemLL.removeAllViews();
            queueItemLL.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every merchant has exactly one child, the view that holds the whole queue list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getMerchant(groupPosition);
    }

    public MerchantInfo getMerchant(int position) {
        return merchants.get(position);
    }

    @Override
    public int getGroupCount() {
        // A null merchant list counts as no groups.
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.queue_list_item, null);
            holder.merchantName = (TextView) convertView
                    .findViewById(R.id.queue_merchant_name);
            holder.merchantAddr = (TextView) convertView
                    .findViewById(R.id.queue_merchant_addr);
            holder.rowNumber = (TextView) convertView
                    .findViewById(R.id.queue_row_number);
            holder.merchantImage = (ImageView) convertView
                    .findViewById(R.id.queue_merchant_img);
            holder.distanceText = (TextView) convertView
                    .findViewById(R.id.queue_distance_text);
            holder.queueFlag = (ImageView) convertView
                    .findViewById(R.id.queue_merchant_isQueue);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.queue_star_ratingbar);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A null entry in the list leaves the recycled row showing the previous merchant's data.
        MerchantInfo mInfo = merchants.get(groupPosition);
        if (mInfo != null) {
            holder.merchantName.setText(mInfo.getMerchantName());
            holder.merchantAddr.setText(mInfo.getAddr());
            // The distance line is hidden when the distance is null or empty; otherwise "km" is
            // appended, for example 1.2 gives 1.2km.
            if (mInfo.getDistance() != null && !"".equals(mInfo.getDistance())) {
                holder.distanceText.setVisibility(View.VISIBLE);
                holder.distanceText.setText(mInfo.getDistance() + "km");
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
            // The queue length is shown in red through an HTML font tag, after the 排队人数 label.
            holder.rowNumber.setText(Html.fromHtml("排队人数:"
                    + "<font color=#CC3300>" + mInfo.getQueueUserNum() + "</font>"));
            // The rating is parsed from judgeLevel, so "4.5" gives 4.5, while null or empty gives
            // 0 and an unparsable string falls back to 0 in the catch.
            try {
                Float rating = null;
                if (mInfo.getJudgeLevel() != null
                        && !"".equals(mInfo.getJudgeLevel())) {
                    rating = Float.valueOf(mInfo.getJudgeLevel());
                } else {
                    rating = 0f;
                }
                holder.ratingBar.setRating(rating);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.ratingBar.setRating(0);
            }
            String imgUrl = mInfo.getImageName();
            // A picture address that is null, empty or the literal "null" leads to the default
            // loading image.
            if (imgUrl != null && !"".equals(imgUrl) && !"null".equals(imgUrl)) {
                // Loading happens only while the merchant's success flag is set; once the callback
                // has recorded a failure, the failure image is shown directly.
                if(mInfo.isImgShowSuccess()){
                    imageLoader.display(holder.merchantImage, imgUrl,
                            new MerchantImageLoadCallback(this, mInfo));
                }else {
                    holder.merchantImage
                            .setImageResource(R.drawable.load_failure);
                }
            } else {
                holder.merchantImage
                        .setImageResource(R.drawable.default_loading_img);
            }
            // 设置是否是排队商家
            if ("Y".equals(mInfo.getIsQueueUp())) {
                holder.queueFlag.setVisibility(View.VISIBLE);
            } else {
                holder.queueFlag.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as a whole; each queue line handles its own clicks.
        return false;
    }

    class GroupViewHolder {
        public TextView merchantName;
        public TextView merchantAddr;
        public TextView rowNumber;
        public ImageView merchantImage;
        public TextView distanceText;
        public ImageView queueFlag;// 是否显示为排队商家标志
        private RatingBar ratingBar;
        public LinearLayout itemLayout;
        public ProgressBar loadingBar;
    }

    public interface QueueSelectListener {
        /**
         * Receives the index of the tapped queue in the list set through setQueues.
         */
        abstract void onQueueSelected(int position);
    }

    /**
     * Package-visible so QueueItemClickListener can call it; it may be null, in which case taps
     * are ignored.
     */
    QueueSelectListener selectListener;

}
