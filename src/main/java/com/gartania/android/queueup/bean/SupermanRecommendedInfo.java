/*
 * Serializable, Gson-exposed article holding an image address and content text, each with a getter
 * and a setter.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 达人推荐
 */
public class SupermanRecommendedInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文章图片 */
	@Expose
	private String articleImage;
	/** 文章内容 */
	@Expose
	private String articleContent;

	public String getArticleImage() {
		return articleImage;
	}

	public void setArticleImage(String articleImage) {
		this.articleImage = articleImage;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
}
