/*
 * Holds one dish line as exchanged as JSON through Gson @Expose fields, plus client-only fields
 * for selection, image size and the computed payable amount. The money fields charge,
 * discountCharge, unitPrice and itemMoney are stored in cents (分); their getters divide by 100 on
 * the way out, while the setters store values untouched. getActualCharge builds on
 * getDiscountCharge and getCharge to pick the amount to pay. Some getters write a default back
 * into the field the first time they meet null.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单中点单详情
 */
public class DishInfo implements Serializable {
	
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 是否被选中，只用于客户端记录 */
	private boolean isSelected;

	/** 菜式描述 */
	@Expose
	private String dishesDesc;

	/* 菜式类型 */
	@Expose
	private String dishesType;

	/** 有效标识 */
	@Expose
	private String state;
	
	/** 菜式名称 */
	@Expose
	private String dishesName;
	
	/** 菜式ID */
	@Expose
	private Long dishesId;
	
	/** 菜式价格:单位为分 */
	@Expose
	private Double charge;
	
	/** 菜式图片名 */
	@Expose
	private String dishesImage;

	/** 推荐人数 */
	@Expose
	private Integer recommendCount;
	
	/** 单个订单中 菜式订单中菜式的个数 */
	@Expose
	private Integer dishSum;
	
	/** 子订单流水号 */
	@Expose
	private Long seqId;

  /** 订单ID */
  @Expose
  private Long orderId;
  
	/** 我的推荐描述 */
	@Expose
	private String recommendDesc;
	
	/** 我的推荐ID */
	@Expose
	private Long recommendId;
	
	/** 我推荐的客户ID */
	@Expose
	private Long recommender;
	
	/** 推荐菜品图片宽度 */
	private int imageWidth;
	
	/** 推荐菜品图片高度 */
	private int imageHeight;
	
	/** 菜品计量单位 */
	@Expose
	private String unit;
	
	/** 限时说明 */
	@Expose
	private String limitDesc;
	
	/** 折扣金额 */
	@Expose
	private Double discountCharge;
	
	/** 单价 */
	@Expose
	private Double unitPrice;
	
	/** 原价小计 */
	@Expose
	private Double itemMoney;
	
	/** 菜品类别 */
	@Expose
	private String dishesTypeVal;
	
	/** 点单选择属性 */
	@Expose
	private List<ParaConfig> dishesSpecialList;
	
	/** 推荐菜标志 */
	@Expose
	private String recommendFlag;
	
	/** 是否支持折扣 */
	@Expose
	private String discountFlag;
	
	/** 实际支付金额 */
	private double actualCharge;
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public String getDishesDesc() {
		return dishesDesc;
	}

	public void setDishesDesc(String dishesDesc) {
		this.dishesDesc = dishesDesc;
	}

	public String getDishesType() {
		return dishesType;
	}

	public void setDishesType(String dishesType) {
		this.dishesType = dishesType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDishesName() {
		return dishesName;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	public Long getDishesId() {
		return dishesId;
	}

	public void setDishesId(Long dishesId) {
		this.dishesId = dishesId;
	}

	/**
	 * Divides the stored cents by 100 and hands the quotient to AppUtils.roundTo2, e.g. a stored
	 * 2550 becomes 25.5 before rounding; null comes back as null.
	 */
	public Double getCharge() {
		// -9999 为标记值，原样返回，不做分到元的换算
		if (charge != null && charge.doubleValue() != -9999.0) {
			return Double.valueOf(AppUtils.roundTo2(charge / 100));
		} else {
			return charge;
		}
	}

	public void setCharge(Double charge) {
		this.charge = charge;
	}

	public String getDishesImage() {
		return dishesImage;
	}

	public void setDishesImage(String dishesImage) {
		this.dishesImage = dishesImage;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	/**
	 * Never returns null: a missing count is stored back as 0, so after the first call the field
	 * itself holds 0 and later reads or serialization see 0.
	 */
	public Integer getDishSum() {
		if (dishSum == null) {
			dishSum = 0;
		}
		return dishSum;
	}

	public void setDishSum(Integer dishSum) {
		this.dishSum = dishSum;
	}

	public Long getSeqId() {
		return seqId;
	}

	public void setSeqId(Long seqId) {
		this.seqId = seqId;
	}

  public Long getOrderId() {
    return orderId;
  }

  public void setOrderId(Long orderId) {
    this.orderId = orderId;
  }

  public String getRecommendDesc() {
		return recommendDesc;
	}

	public void setRecommendDesc(String recommendDesc) {
		this.recommendDesc = recommendDesc;
	}

	public Long getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(Long recommendId) {
		this.recommendId = recommendId;
	}

	public Long getRecommender() {
		return recommender;
	}

	public void setRecommender(Long recommender) {
		this.recommender = recommender;
	}


	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public String getUnit() {
		return unit;
	}

	public String getLimitDesc() {
		return limitDesc;
	}

	/**
	 * Same cents conversion and marker rule as getCharge; getActualCharge prefers this value
	 * whenever it is non-null, even when it is the marker.
	 */
	public Double getDiscountCharge() {
		if (discountCharge != null && discountCharge.doubleValue() != -9999.0) {
			return Double.valueOf(AppUtils.roundTo2(discountCharge / 100));
		} else {
			return discountCharge;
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

	/**
	 * Unlike getCharge, null maps to 0.0 rather than null, so callers never get null here; the
	 * marker is still returned unscaled. Example: 1999 is divided to 19.99 before
	 * AppUtils.roundTo2.
	 */
	public Double getUnitPrice() {
		Double value = 0d;
		if (unitPrice != null && unitPrice.doubleValue() != -9999.0) {
			return Double.valueOf(AppUtils.roundTo2(unitPrice / 100));
		} else {
			return unitPrice != null ? unitPrice : value;
		}
	}

	/**
	 * Converts cents by plain division without AppUtils.roundTo2 and applies no marker check, so a
	 * stored -9999 yields -99.99; null or any exception yields 0.
	 */
	public Double getItemMoney() {
		try {
			if (itemMoney == null || "".equals(itemMoney) || "null".equals(itemMoney)) {
				return Double.valueOf("0");
			} else {
				return Double.valueOf(itemMoney) / 100;
			}
		} catch (Exception e) {
			return 0D;
		}
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setItemMoney(Double itemMoney) {
		this.itemMoney = itemMoney;
	}

	public String getDishesTypeVal() {
		return dishesTypeVal;
	}

	public void setDishesTypeVal(String dishesTypeVal) {
		this.dishesTypeVal = dishesTypeVal;
	}

	public List<ParaConfig> getDishesSpecialList() {
		return dishesSpecialList;
	}

	public void setDishesSpecialList(List<ParaConfig> dishesSpecialList) {
		this.dishesSpecialList = dishesSpecialList;
	}

  public String getRecommendFlag() {
    return recommendFlag;
  }

  public void setRecommendFlag(String recommendFlag) {
    this.recommendFlag = recommendFlag;
  }

  /**
   * Defaults a missing flag to "N" and writes it back into the field, so this getter never returns
   * null.
   */
  public String getDiscountFlag()
  {
    if (discountFlag == null) {
      discountFlag = "N";
    }
    return discountFlag;
  }

  public void setDiscountFlag(String discountFlag) {
    this.discountFlag = discountFlag;
  }

  /**
   * Picks discountCharge when present, else charge, both already converted from cents, then clamps
   * negatives to 0. Trace: discountCharge 1250 gives 12.5; discountCharge -9999 stays the marker
   * and the clamp turns it into 0.
   */
  public double getActualCharge() {
		double result = 0;
		// Each call stores its pick in the actualCharge field; when both prices are null the field
		// keeps whatever an earlier call left there, starting at 0.
		if(getDiscountCharge() != null) {
			actualCharge = getDiscountCharge();
		} else if(getCharge() != null) {
			actualCharge = getCharge();
		}
		if(actualCharge < 0) {
			result = 0;
		} else {
			result = actualCharge;
		}
		return result;
	}
}
