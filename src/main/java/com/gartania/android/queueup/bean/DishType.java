/*
 * Pairs a dish type code with its display name for Gson-mapped JSON; both fields carry @Expose and
 * the accessors pass values through unchanged.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DishType implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** 代码值 */
	@Expose
	private String dishesTypeId;
	
	/** 代码名称 */
	@Expose
	private String dishesTypeName;

	public String getDishesTypeId() {
		return dishesTypeId;
	}

	public String getDishesTypeName() {
		return dishesTypeName;
	}

	public void setDishesTypeId(String dishesTypeId) {
		this.dishesTypeId = dishesTypeId;
	}

	public void setDishesTypeName(String dishesTypeName) {
		this.dishesTypeName = dishesTypeName;
	}

}
