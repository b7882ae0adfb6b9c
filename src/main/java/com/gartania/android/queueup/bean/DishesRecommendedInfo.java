/*
 * Carries a dish ID, the recommending customer's ID and the recommendation text; build it empty
 * and fill it by setters, or pass all three to the constructor.
 */
package com.gartania.android.queueup.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape and adding
 * or removing fields changes it.
 */
public class DishesRecommendedInfo implements Serializable {

  /** 我的推荐菜ID */
  private Long dishesId;

  /** 我推荐的客户ID */
  private Long recommender;

  /** 我的推荐描述 */
  private String recommendDesc;

  public DishesRecommendedInfo() {
  }
  
  public DishesRecommendedInfo(Long dishesId, Long recommender, String recommendDesc) {
    super();
    this.dishesId = dishesId;
    this.recommender = recommender;
    this.recommendDesc = recommendDesc;
  }

  public Long getDishesId() {
    return dishesId;
  }

  public void setDishesId(Long dishesId) {
    this.dishesId = dishesId;
  }

  public Long getRecommender() {
    return recommender;
  }

  public void setRecommender(Long recommender) {
    this.recommender = recommender;
  }

  public String getRecommendDesc() {
    return recommendDesc;
  }

  public void setRecommendDesc(String recommendDesc) {
    this.recommendDesc = recommendDesc;
  }
}
