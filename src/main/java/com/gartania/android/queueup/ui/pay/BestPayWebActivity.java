/*
 * Shows the Best Pay payment page in a WebView, builds its URL from a parameter map passed in the
 * intent, and reports back to the caller. PayWebViewClient watches page starts. Reaching the
 * accountBackPay page marks payment finished. Loading a page under the service URL returns
 * RESULT_OK and closes the screen at once. Leaving with back or the finish button sets RESULT_OK
 * only when payment was marked finished, and RESULT_CANCELED otherwise.
 */
package com.gartania.android.queueup.ui.pay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.LoadingDialog;

import java.util.Map;
import java.util.Set;

/**
 * 翼支付付款页面
 */
public class BestPayWebActivity extends BaseActivity {

	private TextView titleView;
	private WebView webView;

	/**
	 * 支付是否完成
	 */
	private boolean payFinished = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_pay_webview);
		webView = (WebView) findViewById(R.id.best_pay_webview);
		titleView = (TextView) findViewById(R.id.header_title_show);
		titleView.setText("翼支付付款");
		// The caller must supply a "params" map; each entry becomes key=value in the query string,
		// unencoded and in keySet order, e.g. {a=1, b=2} gives payWap.do?a=1&b=2.
		Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra("params");
		webView.setWebViewClient(new PayWebViewClient());
		String url = "https://wappaywg.bestpay.com.cn/payWap.do?";
		Set<String> keySet = params.keySet();
		for (String key:keySet) {
			String value = params.get(key);
			url = url + key + "=" + value + "&";
		}
		// This drops the trailing & left by the loop; with an empty map the URL still ends in "?".
		if (url.endsWith("&")) {
			url = url.substring(0, url.length() - 1);
		}
		// The dialog stays up until onPageFinished dismisses it.
		LoadingDialog.showDialog(this, true);
		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	public void finish(View v) {
		finishWithResult();
		super.finish(v);
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	/**
	 * 设置返回给调用者的付款操作结果
	 */
	private void finishWithResult() {
		if (payFinished) {
			// 支付完成，正常返回
			setResult(RESULT_OK, getIntent());
		} else {
			// 支付未完成
			setResult(RESULT_CANCELED);
		}
		// The flag is reset after the result is set, so a later call on the same screen reports
		// cancelled.
		payFinished = false;
	}

	class PayWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// A service URL load finishes with RESULT_OK without checking payFinished and without
			// calling super.
			if (url.startsWith("http://www.service.example")) {
				setResult(RESULT_OK, getIntent());
				finish();
			} else {
				// Reaching accountBackPay only records success; the result is set later, when the
				// user leaves.
				if (url.startsWith("https://wappaywg.bestpay.com.cn/accountBackPay")) {
					payFinished = true;
				}
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (LoadingDialog.isDialogShowing()) {
				LoadingDialog.dismissDialog();
			}
		}
	}
}
