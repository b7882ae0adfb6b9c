/*
 * Holds one parameter row as four text fields, stsId, stsWords, columnName and tableName. Each is
 * marked @Expose for Gson and passed through its getter and setter unchanged, with no defaults or
 * checks.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ParamInfo implements Serializable{
	/**
	 * 参数信息实体类
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	private String stsId;//15 否(null.否)
	@Expose
	private String stsWords;//100
	/**
	 * Nothing here enforces the uniqueness its note marks; it is plain text.
	 */
	@Expose
	private String columnName;//* 30  UQ
	@Expose
	private String tableName;//* 50
	

	public String getStsWords() {
		return stsWords;
	}
	public void setStsWords(String stsWords) {
		this.stsWords = stsWords;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getStsId() {
		return stsId;
	}
	public void setStsId(String stsId) {
		this.stsId = stsId;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
}
