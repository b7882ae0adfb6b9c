/*
 * Serializable Gson model of one region. It holds its own code, its parent's code as a link
 * upward, a level, a display name and separate codes for two map providers. isSelected has no
 * @Expose and only holds selection state in memory. It is not transient, so Java serialization
 * keeps it.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 地区代码
	 */
	@Expose
	private String insideCode;
	/**
	 * 地域名称
	 */
	@Expose
	private String districtName;
	/**
	 * 上级地区编码
	 */
	@Expose
	private String parentInsideCode;
	/**
	 * 地域级别
	 */
	@Expose
	private String districtLevel;
	/**
	 * 高德地图adcode
	 */
	@Expose
	private String gdCode;
	/**
	 * 百度adcode
	 */
	@Expose
	private String baiduCode;
	
	/** 是否被选中,自定义字段 **/
	private boolean isSelected;

	public String getParentInsideCode() {
		return parentInsideCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getInsideCode() {
		return insideCode;
	}

	public String getDistrictLevel() {
		return districtLevel;
	}

	public String getGdCode() {
		return gdCode;
	}

	public String getBaiduCode() {
		return baiduCode;
	}

	public void setParentInsideCode(String parentInsideCode) {
		this.parentInsideCode = parentInsideCode;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setInsideCode(String insideCode) {
		this.insideCode = insideCode;
	}

	public void setDistrictLevel(String districtLevel) {
		this.districtLevel = districtLevel;
	}

	public void setGdCode(String gdCode) {
		this.gdCode = gdCode;
	}

	public void setBaiduCode(String baiduCode) {
		this.baiduCode = baiduCode;
	}

	/**
	 * Starts as false and changes only through setSelected.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
