/*
 * An HttpUtils that checks network availability before each send; when the network is down it
 * shows a short toast instead of sending and returns null. The four-argument send also keeps each
 * handler it starts in a list that callers reach through getHandlers. When it cannot send, it
 * closes the loading dialog.
 */
package com.gartania.android.queueup.http;

import android.content.Context;

import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class SafeHttpUtils extends HttpUtils {

    private Context context;
    private ArrayList<HttpHandler> handlers = new ArrayList<HttpHandler>();
    /**
     * 1 * 1000 * 60 * 2 = 120000 ms, passed to the HttpUtils constructor.
     */
    private static final int TIMEOUT_MS = 1 * 1000 * 60 * 2; // 2分钟

    public SafeHttpUtils(Context context) {
        super(TIMEOUT_MS);
        this.context = context;
    }

    public SafeHttpUtils(Context context, int timeout) {
        super(timeout);
        this.context = context;
    }

    public ArrayList<HttpHandler> getHandlers() {
        return handlers;
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = null;
        if (NetworkUtils.isNetworkAvailable(context)) {
            handler = super.send(method, url, callBack);
        } else {
            AppUtils.showShortToast(context, "网络不可用");
        }
        return handler;
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = null;
        if (NetworkUtils.isNetworkAvailable(context)) {
            handler = super.send(method, url, params, callBack);
            // Handlers are added here and never removed by this class; getHandlers returns this
            // same list.
            handlers.add(handler);
        } else {
            AppUtils.showShortToast(context, "网络不可用");
            // No request is sent, so no callback will run; the loading dialog is closed here
            // instead.
            LoadingDialog.dismissDialog();
        }
        return handler;
    }
}
