/*
 * Handles messages whose obj is a Long seckill detail id. It resets the time interval of the first
 * matching SeckillInfo in the fragment's list to 60 and then refreshes the fragment's adapter.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.gartania.android.queueup.bean.SeckillInfo;

class SeckillSoonBuyHandler extends Handler {

        private final SeckillSoonBuyFragment fragment;

        SeckillSoonBuyHandler(SeckillSoonBuyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a Long or this cast throws; only the first entry whose id equals it
            // is updated.
            Long detailId = (Long) msg.obj;
            for (int i = 0; i < fragment.seckillList.size(); i++) {
                if (((SeckillInfo) fragment.seckillList.get(i)).getSeckillDetailId().equals(detailId)) {
                    ((SeckillInfo) fragment.seckillList.get(i)).setTimeInterval(60L);
                    break;
                }
            }
            // Runs even when no entry matches.
            fragment.adapter.notifyDataSetChanged();
        }
    }
