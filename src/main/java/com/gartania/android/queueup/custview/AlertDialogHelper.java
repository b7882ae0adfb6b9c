/*
 * Builds one reusable modal dialog as a full-screen popup and fills it per call in either a
 * two-button or a three-button form. initViews inflates a single layout that holds both button
 * rows. Each show method then makes one row visible and hides the other, applies the given texts
 * and click listeners, and displays the window centred on the activity. Null texts keep whatever
 * was shown last, so values carry over between calls on the same instance. The context must be an
 * Activity because show reads its window.
 */
package com.gartania.android.queueup.custview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

/**
 * 提示对话框，两个或三个按钮版本
 *
 */
public class AlertDialogHelper {
	/**
	 * Package-visible so the three dismiss listeners can close the window.
	 */
	PopupWindow popupWindow;
	private Context context;
	private TextView titleView;
	private LinearLayout twoButtonLayout, threeButtonLayout;
	private Button cancelButton, confirmButton, 
		threeCancelButton, threeConfirmButton, threeOtherButton;
	
	public AlertDialogHelper(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
        View popupWindowView = inflater.inflate(R.layout.alert_dialog, null);
        titleView = (TextView)popupWindowView.findViewById(R.id.dialog_title);
        twoButtonLayout = (LinearLayout)popupWindowView.findViewById(R.id.dialog_two_ll);
        threeButtonLayout = (LinearLayout)popupWindowView.findViewById(R.id.dialog_three_ll);
        cancelButton = (Button)popupWindowView.findViewById(R.id.dialog_cancle);
        confirmButton = (Button)popupWindowView.findViewById(R.id.dialog_confirm);
        threeCancelButton = (Button)popupWindowView.findViewById(R.id.dialog_three_cancle);
        threeConfirmButton = (Button)popupWindowView.findViewById(R.id.dialog_three_confirm);
        threeOtherButton = (Button)popupWindowView.findViewById(R.id.dialog_three_other);
        // Matching the parent in both directions makes the popup cover the whole screen, with the
        // dialog layout drawn inside it.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT
        		, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);  
        popupWindow.setContentView(popupWindowView);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
	}
	
	/**
	 * 显示两个按钮的对话框
	 */
	public void showTwoButtons(String title, String ok, String cancel, 
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		//显示两个按钮对话框
		twoButtonLayout.setVisibility(View.VISIBLE);
		//隐藏三个按钮对话框
		threeButtonLayout.setVisibility(View.GONE);
		
		if (title != null) titleView.setText(title);
		if (ok != null) confirmButton.setText(ok);
		if (cancel != null) cancelButton.setText(cancel);
		// Without a caller listener the button only closes the dialog.
		if (okListener != null) {
			confirmButton.setOnClickListener(okListener);
		} else {
			confirmButton.setOnClickListener(new DialogConfirmDismissListener(this));
		}
		
		if (cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		} else {
			cancelButton.setOnClickListener(new DialogCancelDismissListener(this));
		}
		show();
	}
	/**
	 * 显示三个按钮的对话框
	 */
	public void showThreeButtons(String title, String ok, String cancel, String other,
			View.OnClickListener okListener, View.OnClickListener cancelListener, View.OnClickListener otherListener) {
		//隐藏两个按钮对话框
		twoButtonLayout.setVisibility(View.GONE);
		//显示三个按钮对话框
		threeButtonLayout.setVisibility(View.VISIBLE);
		
		if (title != null) titleView.setText(title);
		if (ok != null) threeConfirmButton.setText(ok);
		if (cancel != null) threeCancelButton.setText(cancel);
		// A null listener here leaves the confirm button, and the other button below, with
		// whatever listener it had before. The two-button form, by contrast, always installs a
		// dismissing default.
		if (okListener != null) {
			threeConfirmButton.setOnClickListener(okListener);
		}
		
		if (cancelListener != null) {
			threeCancelButton.setOnClickListener(cancelListener);
		} else {
			threeCancelButton.setOnClickListener(new DialogThreeCancelDismissListener(this));
		}
		if (other != null) threeOtherButton.setText(other);
		if (otherListener != null) {
			threeOtherButton.setOnClickListener(otherListener);
		} 
		show();
	}
	
	public void show(){
		 // The context is cast to Activity, so a non-Activity context fails here with a
		 // ClassCastException.
		 popupWindow.showAtLocation(((Activity)this.context).getWindow().getDecorView(), 
				 	Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing() {
		// Reports false rather than throwing when popupWindow is null.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}
	
	/**
	 * 设置是否使用弹出框背景
	 */
	public void setBackgroundEnabled(boolean enabled) {
		// Passing false removes the drawable that initViews sets by default.
		if (enabled) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(null);
		}
	}
}
