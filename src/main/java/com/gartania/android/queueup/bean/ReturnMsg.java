/*
 * Serializable, Gson-exposed reply that carries a ParaConfig list under returnMsg and a
 * MerchantInfo list; any list the JSON lacks stays null.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端返回的参数配置或商家列表
 */
public class ReturnMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 参数配置列表 */
	@Expose
	private List<ParaConfig> returnMsg;
	/** 商家列表 */
	@Expose
	private List<MerchantInfo> merchantList;

	public List<ParaConfig> getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(List<ParaConfig> returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<MerchantInfo> getMerchantList() {
		return merchantList;
	}

	public void setMerchantList(List<MerchantInfo> merchantList) {
		this.merchantList = merchantList;
	}
}
