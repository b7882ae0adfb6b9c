/*
 * Shows a two-button prompt naming the city from AppUtils.getLbsCityInfo and asking whether to
 * switch to it now. Both buttons get listener objects that are passed this activity, so the
 * confirm and close actions live in those classes.
 */
package com.gartania.android.queueup.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.android.queueup.util.AppUtils;

public class DialogActivity extends BaseActivity {
	private Button cancelButton;
	private Button confirmButton;
	private TextView titleView;
	private LinearLayout parentLayout;
	private LinearLayout contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		parentLayout=(LinearLayout) findViewById(R.id.alert_dialog_parent_ll);
		contentLayout=(LinearLayout) findViewById(R.id.alert_dialog_content_ll);
		titleView = (TextView) findViewById(R.id.dialog_title);
		cancelButton = (Button) findViewById(R.id.dialog_cancle);
		confirmButton = (Button) findViewById(R.id.dialog_confirm);
		// Gives the content area a white background and removes the outer padding of the
		// alert_dialog layout.
		contentLayout.setBackgroundResource(R.color.white);
		parentLayout.setPadding(0, 0, 0, 0);
		confirmButton.setText("现在切换");
		cancelButton.setText("下次再说");
		titleView.setText("本次定位城市为:"+AppUtils.getLbsCityInfo()+",是否现在切换?");
		confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
		cancelButton.setOnClickListener(new DialogCloseClickListener(this));
	}

}
