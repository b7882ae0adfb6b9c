/*
 * Shows a merchant's article page in a WebView with JavaScript enabled, with the loading dialog
 * open from onCreate. The page URL is built from the merchantId extra. ArticlePageClient closes
 * the dialog when the page finishes loading, and onBackPressed closes it if the user leaves before
 * that.
 */
package com.gartania.android.queueup.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.http.HttpHandler;
import com.gartania.android.queueup.util.AppConstants;

public class SuperManRecommendActivity extends BaseActivity {
    private TextView titleView;
    private WebView webView;

    private long merchantId;
    private HttpHandler<String> articleHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superman_recommend);
        LoadingDialog.showDialog(this , true);
        initView();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        // Without the extra the id is 0, and the page is requested with merchantId=0.
        merchantId = this.getIntent().getLongExtra("merchantId" , 0 ) ;
        titleView = (TextView)this.findViewById(R.id.header_title_show) ;
        webView = (WebView)this.findViewById(R.id.superman_recommend_web);
        webView.setWebViewClient(new ArticlePageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        titleView.setText("名人文章") ;
        // For example, merchantId 42 gives HOME_URL + "?method=getArticleHtml&merchantId=42".
        String articleUrl = AppConstants.HOME_URL + "?method=getArticleHtml&merchantId="+merchantId;
        webView.loadUrl(articleUrl);
    }

    @Override
    public void onBackPressed() {
        // Closing the dialog before leaving stops it outliving this screen.
        if (LoadingDialog.isDialogShowing()) {
            if (articleHandler != null ) {
                articleHandler.cancel();
            }
            LoadingDialog.dismissDialog();
        }
        super.onBackPressed();
    }

    class ArticlePageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The check skips the dismiss when the dialog is already closed.
            if(LoadingDialog.isDialogShowing()) {
                LoadingDialog.dismissDialog();
            }
        }
    }
}
