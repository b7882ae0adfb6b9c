/*
 * Confirms that a queue number was taken. onCreate reads merchantName, queueSeq and queueCount
 * from the launching intent and works out how many people are ahead. initView finds the views and
 * initValue fills them, so initView must run first. The confirm button opens QueuedColumnActivity
 * when a user is logged in, and the screen closes in either case.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartania.android.queueup.util.AppUtils;

import java.util.Date;

public class SuccessGetNumActivity
        extends
            BaseActivity
        implements
            View.OnClickListener {
    private Button confirmButton;
    private TextView titleView;
    private TextView successTextView;
    private TextView queueNumberView;
    private TextView queueCountView;
    private TextView queueTimeView;
    private String queueSeq;
    private String queueCount;
    private Integer remainingCount;
    private String merchantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_getnum);
        Intent intent = getIntent();
        merchantName = intent.getStringExtra("merchantName");
        queueSeq = intent.getStringExtra("queueSeq");
        queueCount = intent.getStringExtra("queueCount");
        // queueCount must be a decimal integer string; a null or non-numeric extra makes
        // Integer.valueOf throw and onCreate fails.
        remainingCount = Integer.valueOf(queueCount);
        // The count includes the user's own ticket, so "5" in the intent is shown as 4 people
        // ahead.
        remainingCount = remainingCount - 1;
        initView();
        initValue();
    }

    private void initView() {
        AppUtils.trace(this.getClass(), "initView");

        this.titleView = (TextView)this.findViewById(R.id.header_title_show);
        this.successTextView = (TextView)this.findViewById(R.id.success_getnum_text);
        this.queueNumberView = (TextView)this.findViewById(R.id.your_queue_number);
        this.queueCountView = (TextView)this.findViewById(R.id.your_queue_count);
        this.queueTimeView = (TextView)this.findViewById(R.id.your_queue_time);
        this.confirmButton = (Button)this.findViewById(R.id.success_confirm_submit_btn);
        this.confirmButton.setOnClickListener(this);
    }

    private void initValue() {
        AppUtils.trace(this.getClass(), "initValue");
        this.titleView.setText(merchantName);
        this.successTextView.setText(getString(R.string.success_getnum_text));
        this.queueNumberView.setText(queueSeq);
        this.queueCountView.setText(getString(R.string.before_people_num) + remainingCount + "人");
        this.confirmButton.setText(getString(R.string.confrimbtn_text));
        // The time shown is the device clock when the screen is filled, formatted as yyyy-MM-dd
        // HH:mm:ss.
        this.queueTimeView.setText(getString(R.string.queue_time)
                                          + AppUtils.formatTime(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onClick(View v) {
        AppUtils.trace(this.getClass(), "onClick");
        switch (v.getId()) {
            case R.id.success_confirm_submit_btn: {
                onSuccessConfirm();
                break;
            }
        }
    }

    private void onSuccessConfirm() {
        AppUtils.trace(this.getClass(), "successConfirm");
        Intent intent = new Intent();
        if(AppUtils.hasLoggedInUser(this)) {
            intent.setClass(this, QueuedColumnActivity.class);
            startActivity(intent);
        }
        // Finishing runs even when nobody is logged in, so the confirm button then just closes
        // this screen.
        this.finish();
    }

}
