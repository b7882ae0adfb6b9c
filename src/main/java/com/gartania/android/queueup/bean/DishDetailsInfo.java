/*
 * Serializable Gson model of one dish whose getters reshape server values on read. getDishesDesc
 * substitutes a fixed placeholder for missing text. The two price getters divide by 100 and pass
 * the result to AppUtils.roundTo2, except that -9999 is returned unchanged. For a null value,
 * getCharge returns 0 while getDiscountCharge returns null, so only the discount price can signal
 * absence.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;

public class DishDetailsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 菜品id
	@Expose
	private Long dishesId;
	// 菜品的描述
	@Expose
	private String dishesDesc;
	// 商品单价
	@Expose
	private Double charge;
	// 菜品类型
	@Expose
	private String dishesType;
	// 菜品的图片
	@Expose
	private String dishesImage;
	// 状态
	@Expose
	private String state;
	// 商家id
	@Expose
	private Long merchantId;
	//推荐数量
	@Expose
	private Integer recommendCount;
	//菜品名称
	@Expose
	private String dishesName;
	//菜品单位
	@Expose
	private String unit;
	//预约限制
	@Expose
	private String limitDesc;
	//折扣价格
	@Expose
	private Double discountCharge;

	public Long getDishesId() {
		return dishesId;
	}

	public void setDishesId(Long dishesId) {
		this.dishesId = dishesId;
	}

	public String getDishesDesc() {
		// The literal text "null" counts as missing. The placeholder is written into the field, so
		// it replaces the original value for all later reads and serialization.
		if (dishesDesc == null || "".equals(dishesDesc)
				|| "null".equals(dishesDesc)) {
			dishesDesc = "暂无菜品介绍";
		}
		return dishesDesc;
	}

	public void setDishesDesc(String dishesDesc) {
		this.dishesDesc = dishesDesc;
	}

	public Double getCharge() {
		if (charge != null) {
			// charge is unboxed for this comparison; -9999 is returned undivided. Any other value
			// is divided by 100, so 1999.0 becomes 19.99 before rounding.
			if (charge != -9999) {
				double number = charge / 100;
				return AppUtils.roundTo2(number);
			} else {
				return charge;
			}
		} else {
			return (double)0;
		}
	}

	public void setCharge(Double charge) {
		this.charge = charge;
	}

	public String getDishesType() {
		return dishesType;
	}

	public void setDishesType(String dishesType) {
		this.dishesType = dishesType;
	}

	public String getDishesImage() {
		return dishesImage;
	}

	public void setDishesImage(String dishesImage) {
		this.dishesImage = dishesImage;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	public String getDishesName() {
		return dishesName;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	public String getUnit() {
		return unit;
	}

	public String getLimitDesc() {
		return limitDesc;
	}

	public Double getDiscountCharge() {
		// The same -9999 rule as getCharge applies. A null stays null here, so callers must check
		// it before unboxing into a double.
		if(discountCharge != null){
			if(discountCharge != -9999){
				double number = discountCharge/100;
				return AppUtils.roundTo2(number);
			}else{
				return discountCharge;
			}
		}else{
			return null;
		}
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setLimitDesc(String limitDesc) {
		this.limitDesc = limitDesc;
	}

	public void setDiscountCharge(Double discountCharge) {
		this.discountCharge = discountCharge;
	}
	

}
