/*
 * Serializable, Gson-exposed pair of a row number and an image address string, which
 * PicGalleryAdapter hands to BitmapUtils for display.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 商家图片
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 序号 */
	@Expose
	private int rownum;
	/** 图片地址 */
	@Expose
	private String imageName;

	public int getRownum() {
		return rownum;
	}

	public void setRownum(int rownum) {
		this.rownum = rownum;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
