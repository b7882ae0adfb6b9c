/*
 * Serializable data holder for a recommended merchant's id, name, image and keyword, with every
 * field marked @Expose for Gson and reached through plain getters and setters.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 推荐商家
 */
public class AdSimpleInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	/** 商家ID */
	@Expose
	private long id;
	/** 商家名称 */
	@Expose
	private String name;
	/** 图片 */
	@Expose
	private String image;
	/** 关键字 */
	@Expose
	private String keyWord;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
