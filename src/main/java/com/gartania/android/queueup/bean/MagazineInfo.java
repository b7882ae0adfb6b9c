/*
 * Describes one magazine by its id, cover, display order, page count and a list of page beans, all
 * filled by Gson.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MagazineInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	//杂志id
	@Expose
	private String magazineId;

	//封面
	@Expose
	private String titlePage;
	
	//序号
	@Expose
	private String displaySeq;
	
	//杂志页面总数
	@Expose
	private Integer count;

	//杂志页面信息
	@Expose
	private List<MagazinePageInfo> pageInfo;
	
	public String getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}

	public String getTitlePage() {
		return titlePage;
	}

	public void setTitlePage(String titlePage) {
		this.titlePage = titlePage;
	}
	
	/**
	 * displaySeq is a String, so ordering magazines by it as text puts "10" before "2".
	 */
	public String getDisplaySeq() {
		return displaySeq;
	}

	public void setDisplaySeq(String displaySeq) {
		this.displaySeq = displaySeq;
	}
	
	/**
	 * count is stored apart from pageInfo and never checked against pageInfo.size(), so the two
	 * can disagree; loops over pages should use the list's own size.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this bean; it is null
	 * when the JSON had no page key.
	 */
	public List<MagazinePageInfo> getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(List<MagazinePageInfo> pageInfo) {
		this.pageInfo = pageInfo;
	}
}
