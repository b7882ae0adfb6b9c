/*
 * Shows a placeholder with an image and a message when there is nothing to display, either over an
 * activity's content or inside a fragment's root view. The layout is inflated once at construction
 * and attached on the first show call, but only while the activity is not finishing. Later calls
 * just update the text and image and make the placeholder visible, and hide only makes it gone.
 * setRetryListener makes the whole content area clickable.
 */
package com.gartania.android.queueup.custview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

public class EmptyDataView {

	private Activity activity;
	private ViewGroup.LayoutParams layoutParams;
	private View layoutView;
	private LinearLayout contentLayout;	
	private TextView textView;
	private ImageView imageView;
	private ViewGroup parentView;
	/**
	 * Keeps the layout from being added to its parent more than once.
	 */
	private boolean attached = false;
	public EmptyDataView(Activity activity){
		this.activity = activity;
		initViews();
	}
	
	public EmptyDataView(Fragment activity){
		// If the fragment's view is null at this point, show falls back to addContentView on the
		// activity.
		parentView = (ViewGroup) activity.getView();
		this.activity = activity.getActivity();
		initViews();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);
        layoutView = inflater.inflate(R.layout.empty_data, null);
        imageView = (ImageView) layoutView.findViewById(R.id.emptyData_img);
        textView =  (TextView) layoutView.findViewById(R.id.emptyData_desc);
        contentLayout = (LinearLayout)layoutView.findViewById(R.id.emptyData_contentLL);
		layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示加载为空
	 */
	public void showEmpty(){
		showEmptyMessage(null);
	}
	
	/**
	 * 显示加载为空
	 */
	public void showEmptyMessage(String msg){
		this.show(msg, 0);
	}
	
	public void showEmptyResource(int msgResId){
		showEmptyMessage(activity.getResources().getString(msgResId));
	}
	
	public void showEmptyResources(int msgResId, int resId){
		this.show(activity.getResources().getString(msgResId), resId);
	}
	
	public void show(String msg, int resId){
		// Null or empty text falls back to the time_out string.
		if(msg == null || "".equals(msg))
			this.textView.setText(R.string.time_out);
		else 
			this.textView.setText(msg);
		// An image id of 0 falls back to fail_connection, so showEmpty shows both defaults.
		if(resId != 0)
			imageView.setImageResource(resId);
		else
			imageView.setImageResource(R.drawable.fail_connection);
		layoutView.setVisibility(View.VISIBLE);
		// While the activity is finishing, the layout is made visible but not attached, and a
		// later call can still attach it.
		if(! attached && activity != null && ! activity.isFinishing()){
			if(parentView == null)
				activity.addContentView(layoutView, layoutParams);
			else 
				parentView.addView(layoutView, layoutParams);
			attached = true;
		}
	}
	
	/**
	 * 隐藏加载为空布局
	 */
	public void hide(){
		layoutView.setVisibility(View.GONE);
	}
	
	public void setRetryListener(View.OnClickListener listener){
		contentLayout.setOnClickListener(listener);
	}
	
	public View getContentLayout(){
		return contentLayout;
	}
	
}
