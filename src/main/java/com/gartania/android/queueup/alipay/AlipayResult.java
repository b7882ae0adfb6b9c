/*
 * Holds a raw payment result string and, after parse, its status and the key-value pairs of its
 * result part. isSignValid reads only the parsed values, so parse must run first.
 */
package com.gartania.android.queueup.alipay;

import com.gartania.android.queueup.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}
 */
public class AlipayResult {

	private String rawResult;
	private String resultStatus;
	private Map<String, String> resultParams = new HashMap<String, String>();

	public AlipayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		Map<String, String> map = AppUtils.parseSemicolonMap(rawResult);
		resultStatus = map.get("resultStatus");
		String result = map.get("result");
		// A missing or empty result leaves resultParams as it was, which is initially an empty
		// map.
		if (result != null && !"".equals(result)) {
			resultParams = AppUtils.parseAmpersandMap(result);
		}
	}

	/**
	 * 支付成功并且结果带有签名
	 */
	public boolean isSignValid() {
		String sign = resultParams.get("sign");
		return "9000".equals(resultStatus) && "true".equals(resultParams.get("success"))
				&& sign != null && !"".equals(sign);
	}
}
