/*
 * Describes a merchant taking part in group purchases, with contact, rating, location and flag
 * fields and a list of its products. No field carries @Expose, unlike DishInfo and DishType, so a
 * Gson instance that excludes fields without @Expose would neither write nor read any of them.
 * Every accessor stores and returns the raw value; coordinates and distance are kept as strings
 * and product prices as integers with no conversion.
 */
package com.gartania.android.queueup.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 团购商家信息
 */
public class GroupShopInfo implements Serializable {

  /**
   * Fixed stream version for Java serialization; changing it makes previously serialized instances
   * unreadable.
   */
  private static final long serialVersionUID = 1L;

  /** 商家ID */
  private Long merchantId;

  /** 商家名称 */
  private String merchantName;

  /** 业务范围（地址） */
  private String addr;

  /** 折扣配送 */
  private Integer discountFlag;

  /** 状态 */
  private String status;

  /** 服务范围（距离） */
  private String distance;

  /** 配送耗时 */
  private String supplyTime;

  /** 联系电话 */
  private String contactNbr;

  /** 评分 */
  private String avgJudge;

  /** 评价数 */
  private Integer judgeCount;

  /** 清单支持优惠券标记 */
  private String supportCouponFlag;

  /** 线上清单支持标记 */
  private String onlineBillFlag;

  /** 输入折扣支持标记 */
  private String inputDiscountFlag;

  /** 刷卡标记 */
  private Integer cardFlag;

  /** 经度 */
  private String longitude;

  /** 纬度 */
  private String latitude;

  /** 图片名称 */
  private String imageName;

  /** 分销比例 */
  private Integer transferProfitRate;

  /** 序号 */
  private Integer rownumber;

  /** 团购商品列表 */
  private List<GroupPurchaseShop> groupPurchaseList;

  public Integer getJudgeCount() {
    return judgeCount;
  }

  public void setJudgeCount(Integer judgeCount) {
    this.judgeCount = judgeCount;
  }

  /**
   * cardFlag and discountFlag are Integers while the other flag fields are Strings, so any
   * comparison must match the type of the field it reads.
   */
  public Integer getCardFlag() {
    return cardFlag;
  }

  public void setCardFlag(Integer cardFlag) {
    this.cardFlag = cardFlag;
  }

  public String getAddr() {
    return addr;
  }

  public void setAddr(String addr) {
    this.addr = addr;
  }

  public String getAvgJudge() {
    return avgJudge;
  }

  public void setAvgJudge(String avgJudge) {
    this.avgJudge = avgJudge;
  }

  public String getSupportCouponFlag() {
    return supportCouponFlag;
  }

  public void setSupportCouponFlag(String supportCouponFlag) {
    this.supportCouponFlag = supportCouponFlag;
  }

  public String getOnlineBillFlag() {
    return onlineBillFlag;
  }

  public void setOnlineBillFlag(String onlineBillFlag) {
    this.onlineBillFlag = onlineBillFlag;
  }

  public String getInputDiscountFlag() {
    return inputDiscountFlag;
  }

  public void setInputDiscountFlag(String inputDiscountFlag) {
    this.inputDiscountFlag = inputDiscountFlag;
  }

  public String getContactNbr() {
    return contactNbr;
  }

  public void setContactNbr(String contactNbr) {
    this.contactNbr = contactNbr;
  }

  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public String getSupplyTime() {
    return supplyTime;
  }

  public void setSupplyTime(String supplyTime) {
    this.supplyTime = supplyTime;
  }

  public String getMerchantName() {
    return merchantName;
  }

  public void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  public String getImageName() {
    return imageName;
  }

  public void setImageName(String imageName) {
    this.imageName = imageName;
  }

  public Long getMerchantId() {
    return merchantId;
  }

  public void setMerchantId(Long merchantId) {
    this.merchantId = merchantId;
  }

  /**
   * longitude and latitude are strings; numeric use needs a parse by the caller, and
   * Double.parseDouble throws on empty or malformed values.
   */
  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public Integer getRownumber() {
    return rownumber;
  }

  public void setRownumber(Integer rownumber) {
    this.rownumber = rownumber;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public Integer getDiscountFlag() {
    return discountFlag;
  }

  public void setDiscountFlag(Integer discountFlag) {
    this.discountFlag = discountFlag;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * Returned as stored; no scale or percentage conversion is applied in this class.
   */
  public Integer getTransferProfitRate() {
    return transferProfitRate;
  }

  public void setTransferProfitRate(Integer transferProfitRate) {
    this.transferProfitRate = transferProfitRate;
  }

  /**
   * Returns the stored list itself, null until set, so edits made through it change this object.
   */
  public List<GroupPurchaseShop> getGroupPurchaseList() {
    return groupPurchaseList;
  }

  public void setGroupPurchaseList(List<GroupPurchaseShop> groupPurchaseList) {
    this.groupPurchaseList = groupPurchaseList;
  }

  /**
   * 团购商品列表 定制一个内部实体类用于简单的保存部分数据
   */
  public class GroupPurchaseShop implements Serializable {
    /**
     * As an inner class, each instance keeps a reference to its enclosing GroupShopInfo, which is
     * written along with it during Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /** 商品名称 */
    private String productName;

    /** 商品图片 */
    private String productImage;

    /** 商品ID */
    private Long productId;

    /** 团购活动原价 */
    private Integer productCharge;

    /** 团购活动折扣价 */
    private Integer discountCharge;

    /** 团购活动已售数量 */
    private Integer productSaleCount;

    /**
     * productCharge and discountCharge are Integers returned as stored, with no division by 100 of
     * the kind DishInfo performs; either may be null.
     */
    public Integer getProductCharge() {
      return productCharge;
    }

    public void setProductCharge(Integer productCharge) {
      this.productCharge = productCharge;
    }

    public String getProductName() {
      return productName;
    }

    public void setProductName(String productName) {
      this.productName = productName;
    }

    public Integer getDiscountCharge() {
      return discountCharge;
    }

    public void setDiscountCharge(Integer discountCharge) {
      this.discountCharge = discountCharge;
    }

    public Long getProductId() {
      return productId;
    }

    public void setProductId(Long productId) {
      this.productId = productId;
    }

    public String getProductImage() {
      return productImage;
    }

    public void setProductImage(String productImage) {
      this.productImage = productImage;
    }

    /**
     * May be null when unset; unboxing it to int in that case throws NullPointerException.
     */
    public Integer getProductSaleCount() {
      return productSaleCount;
    }

    public void setProductSaleCount(Integer productSaleCount) {
      this.productSaleCount = productSaleCount;
    }

  }
}
