/*
 * Shows the page at CJ_PHONE_URL in a WebView under a fixed title, and covers the load with a
 * loading dialog that the WebViewClient closes once the page finishes.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.LoadingDialog;

public class LotteryRuleActivity extends BaseActivity {
    private WebView lotteryWebView;
    private TextView titleText;

    class LotteryWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Guarded so it does nothing when no dialog is showing, for example on a later page
            // load inside the same view.
            if (LoadingDialog.isDialogShowing()) {
                LoadingDialog.dismissDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_rule);
        this.titleText = (TextView) findViewById(R.id.header_title_show);
        this.lotteryWebView = (WebView) findViewById(R.id.lottery_rule_webview);
        this.lotteryWebView.setWebViewClient(new LotteryWebViewClient());
        WebSettings webSetting = this.lotteryWebView.getSettings();
        // 2 is WebSettings.LOAD_NO_CACHE, so the page is fetched from the network rather than from
        // cache.
        webSetting.setCacheMode(2);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Shown before loadUrl so the dialog covers the whole load.
        LoadingDialog.showDialog(this, true);
        this.lotteryWebView.loadUrl(AppConstants.CJ_PHONE_URL);
        this.titleText.setText("抽奖规则");
    }
}
