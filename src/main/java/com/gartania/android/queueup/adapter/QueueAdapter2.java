/*
 * Shows the user's queue entries and drives the cancel flow for them. A row's cancel button,
 * tagged with its index and queue id, goes to CancelClickListener, which saves both values on this
 * adapter and opens the shared dialog. The dialog's confirm button goes to ConfirmClickListener,
 * which checks the saved values against the list and posts the cancel through the supplied
 * HttpUtils, RequestApi and callback. Tapping a row's image opens SellerDetailActivity for that
 * merchant. The package-private fields are the state these two listeners share with this class.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.api.RequestApi;
import com.gartania.android.queueup.bean.QueueInfo;
import com.gartania.android.queueup.custview.AlertDialogHelper;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.ImageLoaderHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 排队列表点击
 */
public class QueueAdapter2 extends BaseAdapter implements View.OnClickListener
{

	/**
	 * Replaced by the instance passed to the constructor.
	 */
	HttpUtils http = new HttpUtils(120000);
	Context context;
	RequestCallBack<String> callback;
	/**
	 * Replaced by the constructor argument, which may be null; in that case getCount reports no
	 * rows.
	 */
	ArrayList<QueueInfo> queues = new ArrayList<QueueInfo>();
	RequestApi requestBuilder;
	View.OnClickListener cancelListener = new CancelClickListener(this);
	View.OnClickListener confirmListener = new ConfirmClickListener(this);
	AlertDialogHelper dialog;
	/**
	 * Row index saved by CancelClickListener and read by ConfirmClickListener. It is separate from
	 * the position parameters of getView and bindData, which shadow it.
	 */
	int position;
	private String mode;
	private String queuedPrefix;
	/**
	 * Queue id saved together with position, so the confirm step can tell whether that row now
	 * holds a different entry.
	 */
	Long cancelQueueId;

	public QueueAdapter2(Context context, ArrayList<QueueInfo> queues, HttpUtils http, RequestApi requestBuilder, RequestCallBack<String> callback, AlertDialogHelper dialog)
	{
		super();
		this.context = context;
		this.queues = queues;
		this.http = http;
		this.requestBuilder = requestBuilder;
		this.callback = callback;
		this.dialog = dialog;
		// Resolved once here; bindData puts it in front of every queue name.
		queuedPrefix = context.getResources().getString(R.string.queued_type);

	}

	@Override
	public int getCount()
	{
		return queues == null ? 0 : queues.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		// Returns the index itself, not the QueueInfo.
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		QueueViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.queued_item, null);
			holder = new QueueViewHolder();
			bindViews(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (QueueViewHolder) convertView.getTag();
		}

		bindData(holder, position);
		return convertView;
	}

	/**
	 * 初始化布局属性
	 * 
	 * @param holder
	 *            列表对象
	 * @param convertView
	 *            布局
	 */
	private void bindViews(QueueViewHolder holder, View convertView)
	{
		holder.image = (ImageView) convertView.findViewById(R.id.queued_detail_img);
		holder.nameText = (TextView) convertView.findViewById(R.id.queued_name_text);
		holder.addressText = (TextView) convertView.findViewById(R.id.queued_address_text);
		holder.typeText = (TextView) convertView.findViewById(R.id.queued_type_text);
		holder.stateText = (TextView) convertView.findViewById(R.id.queued_state_text);
		holder.numText = (TextView) convertView.findViewById(R.id.queued_num_text);
		holder.cancelText = (TextView) convertView.findViewById(R.id.queued_cancel_submit_text);
		holder.positionText = (TextView) convertView.findViewById(R.id.queued_position_text);
		holder.waitTimeText = (TextView) convertView.findViewById(R.id.queued_wait_time);

	}

	/**
	 * 绑定数据
	 * 
	 * @param holder
	 *            列表对象
	 * @param position
	 *            当前id
	 */
	private void bindData(QueueViewHolder holder, final int position)
	{

		String str = queuedPrefix + queues.get(position).getQueueName();
		// 把前几个字颜色
		SpannableString spannableString = new SpannableString(str);
		// Colours characters 0 to 3 with queued_textaddr_color and everything from index 5 to the
		// end black. These fixed offsets assume str has at least five characters, since setSpan
		// rejects offsets past its length.
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.queued_textaddr_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 5, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		String num = "您前面还有：" + queues.get(position).getCount() + "人";

		holder.cancelText.setBackgroundColor(context.getResources().getColor(R.color.queued_cancelbtn_color));
		holder.cancelText.setTextColor(context.getResources().getColor(R.color.queued_canceltext_color));

		// The shared cancelListener finds its row through the tags set below, not through a
		// separate listener for each row.
		holder.cancelText.setOnClickListener(cancelListener);

		ImageLoaderHelper.getInstance().display(holder.image, queues.get(position).getImageName());

		holder.nameText.setText(queues.get(position).getMerchantName());

		int waitMiu = queues.get(position).getWaitTime();
		// The wait time is passed to AppUtils.formatDuration as read, with no unit conversion
		// here.
		String format = "等待时间：" + AppUtils.formatDuration(waitMiu);
		holder.waitTimeText.setText(format);
		holder.addressText.setText(queues.get(position).getAddr());
		holder.typeText.setText(spannableString);
		holder.stateText.setText(num);
		holder.numText.setText(queues.get(position).getQueueSeq());
		holder.cancelText.setText(context.getResources().getString(R.string.queued_cancel_text));
		// CancelClickListener reads these two tags; it reads the id tag back as a Long.
		holder.cancelText.setTag(R.id.queueup_list_item_position, position);
		holder.cancelText.setTag(R.id.queueup_list_item_id, queues.get(position).getQueueId());

		// Mode "H" hides everything except the image, name, address and type, including the cancel
		// button.
		if ("H".equals(mode))
		{
			holder.stateText.setVisibility(View.GONE);
			holder.waitTimeText.setVisibility(View.GONE);
			holder.numText.setVisibility(View.GONE);
			holder.positionText.setVisibility(View.GONE);
			holder.cancelText.setVisibility(View.GONE);
		}
		else
		{

			// Entries whose status flag is not "N" show their status text in place of the count
			// and hide the wait time, number, position and cancel button. So outside mode "H",
			// only "N" entries offer cancelling.
			if (!"N".equals(queues.get(position).getStatusflag()))
			{
				holder.stateText.setText(queues.get(position).getStatus());
				holder.stateText.setVisibility(View.VISIBLE);
				holder.waitTimeText.setVisibility(View.GONE);
				holder.numText.setVisibility(View.GONE);
				holder.positionText.setVisibility(View.GONE);
				holder.cancelText.setVisibility(View.GONE);
			}
			else
			{
				holder.stateText.setVisibility(View.VISIBLE);
				holder.waitTimeText.setVisibility(View.VISIBLE);
				holder.numText.setVisibility(View.VISIBLE);
				holder.positionText.setVisibility(View.VISIBLE);
				holder.cancelText.setVisibility(View.VISIBLE);
			}

		}

		 // The position tag is the only link from the image back to its QueueInfo in onClick.
		 holder.image.setOnClickListener(this);
		 holder.image.setTag(position);

	}
	
	/*
	 * 跳转到商家详细介绍页面
	 */
	@Override
	public void onClick(View v) {
		try {
			// Any failure here, such as an index that is no longer in the list, is printed and
			// ignored.
			Integer index = (Integer) v.getTag();
			QueueInfo queueInfo = queues.get(((Integer) index).intValue());
			// Entries without a merchant id do nothing when tapped.
			if(queueInfo.getMerchantId() != null){
				long merchantId = queueInfo.getMerchantId().longValue();
				Intent intent = new Intent(context, SellerDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("merchantId", merchantId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private class QueueViewHolder
	{
		public TextView addressText, typeText, waitTimeText;// 地址类型

		public TextView nameText, stateText, numText;// 商家名称状态号码

		public ImageView image;// 图标

		public TextView positionText, cancelText;// 排队位置,取消按钮
	}

	/**
	 * Takes effect on the next bind, so the caller must refresh the list to apply it.
	 */
	public void setMode(String my)
	{
		mode = my;
	}

	/**
	 * Returns the index saved by the last cancel tap, not a row that is currently bound.
	 */
	public int getPosition()
	{

		return position;
	}
}
