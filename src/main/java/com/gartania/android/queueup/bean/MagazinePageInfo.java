/*
 * Describes one magazine page by its ids, state, position, image address, thumbnail address and
 * creation date; Gson fills it as an element of MagazineInfo's page list.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MagazinePageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Expose
	private Long rn;
	
	@Expose
	private String state;
	
	@Expose
	private Long contentId;
	
	/**
	 * magazineId is a Long here but a String in MagazineInfo, so matching a page to its magazine
	 * needs a conversion between the two types.
	 */
	@Expose
	private Long magazineId;
	
	@Expose
	private Integer pageSeq;
	
	@Expose
	private String pageAddr;
	
	@Expose
	private DateInfo createDate;
	
	//杂志页面缩略图
	@Expose
    private String miniPageAddr;

	public Long getRn() {
		return rn;
	}

	public void setRn(Long rn) {
		this.rn = rn;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * pageSeq may be null, so sorting pages by it must handle null before unboxing.
	 */
	public Integer getPageSeq() {
		return pageSeq;
	}

	public void setPageSeq(Integer pageSeq) {
		this.pageSeq = pageSeq;
	}

	public String getPageAddr() {
		return pageAddr;
	}

	public void setPageAddr(String pageAddr) {
		this.pageAddr = pageAddr;
	}

	/**
	 * Java serialization of this page also writes createDate, so DateInfo must be Serializable
	 * whenever this field is set.
	 */
	public DateInfo getCreateDate() {
		return createDate;
	}

	public void setCreateDate(DateInfo createDate) {
		this.createDate = createDate;
	}
	
	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}
	
	public Long getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(Long magazineId) {
		this.magazineId = magazineId;
	}

	public String getMiniPageAddr() {
		return miniPageAddr;
	}

	public void setMiniPageAddr(String miniPageAddr) {
		this.miniPageAddr = miniPageAddr;
	}
}
