/*
 * Serializable, Gson-exposed parameter entry with a type, value, description, extra parameter,
 * district code and district name. subList nests entries of the same type, so configurations can
 * form a tree of any depth.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 参数配置
 */
public class ParaConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 参数类型 */
	@Expose
	private String paramType;
	/** 参数值 */
	@Expose
	private String paramValue;
	/** 参数描述 */
	@Expose
	private String paramDesc;
	/** 扩展参数 */
	@Expose
	private String param1;
	/** 地区代码 */
	@Expose
	private String insideCode;
	/** 地域名称 */
	@Expose
	private String districtName;
	/** 下级参数 */
	@Expose
	private List<ParaConfig> subList;
	/** 是否被选中,自定义字段 */
	private boolean select;

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public String getParamDesc() {
		return paramDesc;
	}

	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getInsideCode() {
		return insideCode;
	}

	public void setInsideCode(String insideCode) {
		this.insideCode = insideCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	/**
	 * This is null when the JSON carries no sub list, so it needs a check before use.
	 */
	public List<ParaConfig> getSubList() {
		return subList;
	}

	public void setSubList(List<ParaConfig> subList) {
		this.subList = subList;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
