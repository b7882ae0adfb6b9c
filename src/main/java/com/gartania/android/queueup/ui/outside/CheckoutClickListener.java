/*
 * On the confirm screen's checkout click, builds one PayGoodstInfo per dish and splits the line
 * totals into discounted and other sums. It then opens the payment screen with those sums and the
 * order, price and merchant data held by TakeOutSureActivity, and finishes that screen. Every
 * value it uses is read from the activity when the click happens.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.bean.DishInfo;
import com.gartania.android.queueup.bean.PayGoodstInfo;
import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class CheckoutClickListener implements View.OnClickListener{

	final TakeOutSureActivity activity;
	
	CheckoutClickListener(TakeOutSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The delivery fee seeds the non-discounted total, so it is never counted as discounted
		// money.
		double otherCost = activity.sendCost;
		double discountCost = 0;
		List<PayGoodstInfo> goodList = new ArrayList<PayGoodstInfo>();
    	for(int i = 0; i < activity.dishes.size();i++){
    		DishInfo dishInfo = activity.dishes.get(i);
    		PayGoodstInfo goodsInfo = new PayGoodstInfo();
             goodsInfo.dishId = dishInfo.getDishesId();
             goodsInfo.discountFlag = dishInfo.getDiscountFlag();
             
             // A line total is the actual unit charge times the dish count (taken as an int),
             // passed through the AppUtils multiply and two-place helpers.
             double dishMoney = AppUtils.roundTo2(AppUtils.multiply2(dishInfo.getActualCharge(),dishInfo.getDishSum().intValue()));
             goodsInfo.dishesMoney = dishMoney;
             goodList.add(goodsInfo);
             // Only an exact "Y" flag counts as discounted; null or any other flag adds to the
             // other total.
             if("Y".equals(dishInfo.getDiscountFlag())){
            	 discountCost += dishMoney;
             }else{
            	 otherCost += dishMoney;
             }
         }
         Intent intent=new Intent();
		
	 	 intent.setClass(activity, PayOfChargresActivity.class);
		
		 intent.putExtra("order_seq", activity.orderId);
		 intent.putExtra("total_pay", activity.totalPrice);
		 // The merchant id is parsed only when AppUtils.isNumeric accepts it; otherwise 0 is sent,
		 // so parseLong is never reached with that text.
		 intent.putExtra("merchant_id", AppUtils.isNumeric(activity.merchantId)?Long.parseLong(activity.merchantId):0);
		 intent.putExtra("merchant_name", activity.merchantName);
		 intent.putExtra("orderTypeFlag", "TAKEAWAY");
		 // Service rate and coupon flag are copied from the intent that opened the confirm screen,
		 // with 0.0 when no rate was given.
		 intent.putExtra("serviceRate", activity.getIntent().getDoubleExtra("serviceRate", 0.0));
		 intent.putExtra("supportCouponFlag", activity.getIntent().getStringExtra("supportCouponFlag"));
         intent.putExtra("discountDishTotalMoney", discountCost);//折扣商品的总费用
         intent.putExtra("nomalDishTotalMoney", otherCost);//其他商品的总费用
         // ArrayList is Serializable, so the cast holds and the whole list travels as one extra.
         intent.putExtra("dishList", (Serializable)goodList);//支付的所有商品明细
		 activity.startActivity(intent);
		 // Finishing the confirm screen keeps it out of the back stack behind the payment screen.
		 activity.finish();
	
	}

}
