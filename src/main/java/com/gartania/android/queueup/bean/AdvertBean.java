/*
 * Serializable holder for an advert's image and link, two @Expose string fields that are read and
 * written only through getters and setters.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 广告图片 */
	@Expose
	private String advertImage;
	/** 广告链接 */
	@Expose
	private String advertLink;

	public String getAdvertImage() {
		return advertImage;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}

	public String getAdvertLink() {
		return advertLink;
	}

	public void setAdvertLink(String advertLink) {
		this.advertLink = advertLink;
	}
}
