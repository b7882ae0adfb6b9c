/*
 * Describes one usage rule for a VIP card: which card it belongs to, the rule type, the merchants
 * it applies to, own-store versus other-store scope, a spending threshold, a priority, and whether
 * it combines with cash coupons. Every field is exposed to Gson. getUseRequirement converts the
 * threshold from fen to yuan and keeps a null as null. All other accessors pass their values
 * through unchanged.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;

/**
 * VIP卡使用规则
 * 
 * 
 */
public class VIPCardUseRule implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private Long useRuleId; // 主键id
    @Expose
    private Long vipCardId; // VIP卡定义id
    /**
     * Compared as two-digit code strings, such as "01" through "04".
     */
    @Expose
    private String ruleType; // 消费类型：01：消费折扣  02：实际支付  03：抵现金额  04：赠送
    /**
     * A value of 0 means every merchant. Any other value is a single merchant id, so callers must
     * check for 0 before matching ids.
     */
    @Expose
    private Long ruleValue; // 适用商家id，0为全部适用
    @Expose
    private String applyCondition; // 自己店还是外面店.01：自己店,02:外面店
    /**
     * Stored in fen. Only getUseRequirement converts it.
     */
    @Expose
    private Double useRequirement; // 使用门槛，单位：分
    @Expose
    private Long priority; // 优先级
    @Expose
    private String withCashCoupon; // 是否可与代金券同时使用：Y：可以；N：不可以

    public Long getUseRuleId() {
        return useRuleId;
    }

    public Long getVipCardId() {
        return vipCardId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public Long getRuleValue() {
        return ruleValue;
    }

    public String getApplyCondition() {
        return applyCondition;
    }

    /**
     * Divides the fen threshold by 100 and passes it to AppUtils.roundTo2, e.g. 1999 → 19.99.
     * Unlike the zero defaults in other beans, null is returned unchanged, so callers must check
     * for null before unboxing.
     */
    public Double getUseRequirement() {
        if (useRequirement != null) {
            return AppUtils.roundTo2(useRequirement.doubleValue() / 100.0);
        }
        return useRequirement;
    }

    public Long getPriority() {
        return priority;
    }

    public String getWithCashCoupon() {
        return withCashCoupon;
    }

    public void setUseRuleId(Long useRuleId) {
        this.useRuleId = useRuleId;
    }

    public void setVipCardId(Long vipCardId) {
        this.vipCardId = vipCardId;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public void setRuleValue(Long ruleValue) {
        this.ruleValue = ruleValue;
    }

    public void setApplyCondition(String applyCondition) {
        this.applyCondition = applyCondition;
    }

    /**
     * Takes fen. Passing the yuan value from getUseRequirement would shrink the threshold by a
     * factor of 100.
     */
    public void setUseRequirement(Double useRequirement) {
        this.useRequirement = useRequirement;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public void setWithCashCoupon(String withCashCoupon) {
        this.withCashCoupon = withCashCoupon;
    }

}
