package com.gartania.android.queueup.bean;

import java.io.Serializable;

/**
 * 订单支付商品信息
 * 
 */
public class PayGoodstInfo implements Serializable {
    // 商品id(外卖时：外卖id,秒杀商品时：秒杀商品id)
    public Long dishId;
    // 商品总价
    public Double dishesMoney;
    // 是否打折标识 Y：是，N：否
    public String discountFlag;
    
}
