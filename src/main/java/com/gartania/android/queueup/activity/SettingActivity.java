/*
 * Shows the app's settings screen and runs the in-app update flow. sendVersionRequest posts a
 * request through httpUtils to AppConstants.AXIS_URL. VersionCheckCallback passes a successful
 * reply to handleVersionResponse, which parses the JSON and, when a newer version is described,
 * opens an update dialog whose two buttons report to onClick. The upload button calls
 * startDownload, which saves the APK under AppConstants.DOWNLOAD_DIR, and installApk opens a saved
 * file in the package installer. handleVersionResponse fills apkUrl, versionCode and the dialog
 * buttons, and startDownload reads them, so it can only run after a parsed reply.
 */
package com.gartania.android.queueup.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity
        extends BaseActivity
        implements View.OnClickListener {
    private TextView titleView;
    private ListView listView;
    private ArrayAdapter<String> menuAdapter;
    private List<String> menuItems;

    Dialog updateDialog ;
    Button uploadButton ;
    Button cancelButton ;
    private TextView remarkView ;
    private String apkUrl ;
    String versionCode ;
    /**
     * When true, the cancel button also calls downloadHandler.cancel(), so it should only be true
     * while downloadHandler holds a started download.
     */
    boolean isDownloading = false;

    /**
     * Kept so the loading dialog's dismiss listener can cancel a version check that is still
     * running.
     */
    HttpHandler<String> versionCheckHandler;
    private HttpHandler<File> downloadHandler;

    /**
     * Read with optString, so a reply without an "md5" field does not throw, unlike the required
     * fields read beside it.
     */
    String latestVersionName ;

    /**
     * Tag given to VersionCheckCallback; onSuccess only parses the reply when the callback carries
     * this value.
     */
    private static final int VERSION_CHECK_REQUEST = 0X001 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        titleView = (TextView)this.findViewById(R.id.header_title_show);
        listView = (ListView)this.findViewById(R.id.setting_listview);

        // Sets up the shared loading dialog; the dismiss listener at the end of onCreate is
        // attached to that same dialog through LoadingDialog.getDialog().
        LoadingDialog.obtainDialog(this);
        titleView.setText("软件设置");
        menuItems = new ArrayList<String>();
        menuItems.add("新版本检测");
        menuItems.add("软件简介");
        TextView temp = (TextView)LayoutInflater.from(this).inflate(R.layout.list_item_textview, null).findViewById(R.id.list_item_text);
        temp.setGravity(Gravity.CENTER_VERTICAL);
        menuAdapter = new ArrayAdapter<String>(this, R.layout.list_item_textview, R.id.list_item_text,menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 1) {
                    Intent intent = new Intent(SettingActivity.this ,
                                                ApplicationIntroductionActivity.class);
                    startActivity(intent);
                }else {
                    //检测版本信息
                    RequestParams requestParams = new RequestParams();
                    requestParams.setHeader("Accept-Encoding", "gzip");
                    requestParams.addBodyParameter("method", "getLatestVersion");
                    requestParams.addBodyParameter("applicationCode", "YOUR_APP_CODE");
                    requestParams.addBodyParameter("os", "A");
                    sendVersionRequest(requestParams, VERSION_CHECK_REQUEST);
                    LoadingDialog.showDialog(SettingActivity.this , true) ;
                }
            }
        });
        listView.setOnItemClickListener(new SettingItemClickListener(this));

        // Dismissing the loading dialog stops any version request still running; the null check
        // covers a dismiss before any request was ever sent.
        LoadingDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(versionCheckHandler != null) {
                    versionCheckHandler.cancel();
                }

            }
        });
    }

    /**
     * The handler is stored so the dismiss listener can cancel it; if send throws, the exception
     * is only printed and versionCheckHandler keeps its previous value.
     */
    void sendVersionRequest(RequestParams requestParams, int requestCode_expect) {
        try {
            VersionCheckCallback versionCheckCallback = new VersionCheckCallback(requestCode_expect);
            versionCheckHandler = httpUtils
                    .send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
                            requestParams, versionCheckCallback);

        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * Tagged with the request type it was built for, so one callback class can serve several
     * request kinds.
     */
    class VersionCheckCallback extends RequestCallBack<String> {

        private int requestType;

        public VersionCheckCallback(int requestType) {
            this.requestType = requestType ;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            AppUtils.trace(this.getClass(), "version-------------------->msg=" + msg);
            // The loading dialog is closed before the toast, so a failed check does not leave the
            // spinner up.
            LoadingDialog.dismissDialog();
            AppUtils.showShortToast(SettingActivity.this, "检查失败!");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // For example, a callback built with VERSION_CHECK_REQUEST closes the loading dialog
            // and parses the result; any other tag falls to default and leaves the loading dialog
            // showing.
            switch (requestType) {
                case VERSION_CHECK_REQUEST: {
                    LoadingDialog.dismissDialog();
                    handleVersionResponse(responseInfo.result);
                    AppUtils.trace(this.getClass(), "version======================-->result="+ responseInfo.result);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 检测新版本解析
     */
    private void handleVersionResponse(String versionMsg) {
        try {
            // Expects a reply shaped like {"returnMsg": {...}}; getJSONObject throws JSONException
            // when returnMsg is missing or not an object, which lands in the catch block and shows
            // the error toast.
            JSONObject rootJson = new JSONObject(versionMsg) ;
            JSONObject returnMsgJson = rootJson.getJSONObject("returnMsg");
            // A non-empty returnMsg that has applicationVersionCode means an update is on offer;
            // an empty object or one without that key both show the up-to-date toast.
            if(returnMsgJson != null && returnMsgJson.length() > 0 ) {
                if(returnMsgJson.has("applicationVersionCode")) {
                    // remark, applicationUrl and forceUpdateFlag use getString, so a reply missing
                    // any of them throws and shows the error toast instead of a half-filled
                    // dialog.
                    String remark = returnMsgJson.getString("remark") ;
                    apkUrl  = returnMsgJson.getString("applicationUrl") ;
                    String forceUpdateFlag = returnMsgJson.getString("forceUpdateFlag");
                    versionCode =   returnMsgJson.getString("applicationVersionCode");
                    latestVersionName = returnMsgJson.optString("md5");
                    updateDialog = new Dialog(SettingActivity.this) ;
                    View view = LayoutInflater.from(this).inflate(R.layout.new_version , null) ;
                    uploadButton = (Button)view.findViewById(R.id.new_version_upload) ;
                    cancelButton = (Button)view.findViewById(R.id.new_version_cancel) ;
                    remarkView = (TextView)view.findViewById(R.id.new_version_remark) ;
                    // Both dialog buttons route to this activity's onClick, which tells them apart
                    // by view id.
                    uploadButton.setOnClickListener(this);
                    cancelButton.setOnClickListener(this);
                    // Each '*' in the remark becomes a line break, so a remark "fix A*fix B" shows
                    // as two lines under the version line.
                    remarkView.setText("版本："+versionCode+"\n"+("更新内容：\n" + remark.replace("*" ,"\n"))) ;
                    // Cancel stays visible only when the flag equals "N", ignoring case; "Y", an
                    // empty value or anything else hides it and leaves only the update button.
                    if( ! "N".equalsIgnoreCase(forceUpdateFlag)) {
                        cancelButton.setVisibility(View.GONE);
                    }
                    updateDialog.setTitle("更新提醒");
                    // Touching outside the dialog does not close it.
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setContentView(view) ;
                    updateDialog.show() ;
                } else {
                    AppUtils.showShortToast(SettingActivity.this, "已经是最新版本了!");
                }
            }else {
                AppUtils.showShortToast(SettingActivity.this, "已经是最新版本了!");
            }
        }catch(JSONException e1) {
            e1.printStackTrace();
            //数据返回异常
            AppUtils.showShortToast(SettingActivity.this, "数据返回异常，请联系管理员!");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.new_version_upload: {
                startDownload();
                break;
            }
            case R.id.new_version_cancel:{
                updateDialog.dismiss() ;
                // The dialog is closed first; the download is cancelled only when isDownloading
                // says one is running.
                if(isDownloading) {
                    downloadHandler.cancel() ;
                }
                break ;
            }
        }
    }

    public void startDownload() {
        // Disabled so a second tap cannot start a second download of the same file.
        uploadButton.setEnabled(false) ;
        cancelButton.setText("取消");
        if (AppUtils.isExternalStorageMounted()) {
            // For example, versionCode "12" gives DOWNLOAD_DIR + "haochilao12.apk"; the true
            // argument asks xUtils to resume into an existing partial file.
            String target = AppConstants.DOWNLOAD_DIR + "haochilao"+versionCode+".apk";
            downloadHandler =  httpUtils.download(apkUrl, target, true, new SettingDownloadCallback(this));
        } else {
            // Re-enabled so the user can retry once storage is mounted.
            uploadButton.setEnabled(true) ;
            AppUtils.showShortToast(this, getResources().getString(R.string.no_sdcard));
        }
    }

    final void installApk(String path) {
        Intent intent =new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path),"application/vnd.android.package-archive");
        startActivity(intent);
    }
}
