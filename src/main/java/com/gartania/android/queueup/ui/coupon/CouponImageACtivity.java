/*
 * Shows a coupon's download image and saves it to local storage. initView reads the DiscountInfo
 * and a downloaded flag from the intent and, when a DiscountInfo is present, sends request type 0.
 * Its success handler takes the image URL out of the response and hands it to BitmapUtils, whose
 * CouponImageLoadCallBack reveals the share bar. A click on that bar, handled by
 * CouponImageClickListener, either saves at once or first sends request type 1, whose reply is
 * kept in resultFlag before saving. saveImage copies the file from the BitmapUtils disk cache, so
 * it needs a prior load of imageUrl.
 */
package com.gartania.android.queueup.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DiscountInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import com.gartania.android.queueup.util.AppConstants;

public class CouponImageACtivity extends BaseActivity {

    private ImageView starImage;

    ImageView couponImage;

    private TextView titleView;

    LinearLayout shareLayout;

    private BitmapUtils bitmapUtils;

    String imageUrl;

    DiscountInfo discountInfo;

    /**
     * Request type for the coupon submit call. It is final with a constant initializer, which lets
     * ImageRequestCallBack use it as a switch case label.
     */
    private final int actionType = 1;

    /**
     * Holds the returnMsg of the type-1 reply. It starts empty, so back and finish report
     * RESULT_OK only after a reply whose returnMsg is exactly "true".
     */
    private String resultFlag = "";

    /**
     * Read from the "isDowned" extra; when true, a click on the share bar saves the image without
     * sending the submit request.
     */
    boolean downloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_image_main);
        initView();
    }

    private void initView() {
        bitmapUtils = new BitmapUtils(this);
        discountInfo = (DiscountInfo) getIntent().getSerializableExtra("discountInfo");
        downloaded = getIntent().getBooleanExtra("isDowned", false);
        couponImage = (ImageView) findViewById(R.id.coupon_image);
        titleView = (TextView) findViewById(R.id.header_title_show);
        titleView.setText("优惠劵下载");
        shareLayout = (LinearLayout) findViewById(R.id.share_ll);
        starImage = (ImageView) findViewById(R.id.star_img);
        // The share bar stays hidden until CouponImageLoadCallBack reports a loaded image, so a
        // save cannot be started before the bitmap is cached.
        shareLayout.setVisibility(View.GONE);
        starImage.setImageResource(R.drawable.image_download_icon);
        if (discountInfo != null) {
            // Request type 0 fetches the coupon by id; with no DiscountInfo extra, nothing is
            // requested and the screen keeps an empty image.
            sendRequest(QueueApplication.requestApi.queryDiscountById("" + discountInfo.getDiscountId()), 0);
        }
        shareLayout.setOnClickListener(new CouponImageClickListener(this));
    }

    void sendRequest(RequestParams params, int requestType) {
        AppUtils.trace(getClass(), "connect to web server");
        // Only opens the loading dialog when none is showing, so back-to-back requests do not
        // stack dialogs.
        if (!LoadingDialog.isDialogShowing()) {
            LoadingDialog.showDialog(this, true);
        }
        ImageRequestCallBack callBack = new ImageRequestCallBack(requestType);
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    class ImageRequestCallBack extends RequestCallBack<String> {

        private int requestType;

        public ImageRequestCallBack(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // The dialog is dismissed for every failure, whichever request type failed.
            LoadingDialog.dismissDialog();
            AppUtils.showShortToast(CouponImageACtivity.this, "图片拉取失败");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LoadingDialog.dismissDialog();
            switch (requestType) {
                case 0:
                    // The response is parsed in two steps: its returnMsg field is itself JSON, and
                    // downloadImage is read from that inner string.
                    String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
                    imageUrl = AppUtils.jsonStringField(returnMsg, "downloadImage");
                    AppUtils.trace(getClass(), "downloadImage" + imageUrl);
                    // A null or empty URL only shows the no-image toast. imageUrl is still stored,
                    // and the click listener checks the same emptiness before saving.
                    if (imageUrl == null || "".equals(imageUrl)) {
                        AppUtils.showShortToast(CouponImageACtivity.this, "暂无图片信息");
                    } else {
                        loadImage();
                    }
                    break;
                case actionType:
                    // resultFlag is stored before saving, and saveImage runs whatever returnMsg
                    // holds; the flag only decides the result code on leaving.
                    resultFlag = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
                    saveImage();
                    break;
                default:
                    break;
            }
        }
    }


    final void saveImage() {
        File file = null;
        FileOutputStream fof = null;
        FileInputStream fif = null;
        byte[] buf = new byte[1024];
        try {
            String dir = AppUtils.getCouponDirectory();
            // The target name is discountName_discountId.jpg joined directly to dir; for name "A"
            // and id 7 the path is dir + "A_7.jpg", so dir must end with a separator.
            file = new File(dir + discountInfo.getDiscountName() + "_" + discountInfo.getDiscountId() + ".jpg");
            // An existing file is left as it is, and the saved-to toast is shown anyway.
            if (!file.exists()) {
                // Copies from the BitmapUtils disk cache entry for imageUrl, which the earlier
                // display call filled.
                File fromFile = bitmapUtils.getBitmapFileFromDiskCache(imageUrl); //得到改图片在缓存中的路径
                fif = new FileInputStream(fromFile);
                fof = new FileOutputStream(file);
                int len = -1;
                // Copies in 1024-byte chunks until read returns -1, writing only the len bytes
                // actually read each pass.
                while ((len = fif.read(buf)) != -1) {
                    fof.write(buf, 0, len);
                    fof.flush();
                }
            }
            Toast.makeText(CouponImageACtivity.this, "已保存到" + dir + "目录下", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(CouponImageACtivity.this, "请检查您的SD卡是否存在或可用!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            // A non-null output stream means the target file was created, so the partial copy is
            // deleted.
            if (fof != null) {
                file.delete();
            }
            Toast.makeText(CouponImageACtivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Both streams are closed here on every path; a close failure is only printed.
            try {
                if (fof != null)
                    fof.close();
                if (fif != null)
                    fif.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void loadImage() {
        // The bitmap loads asynchronously; CouponImageLoadCallBack dismisses the dialog and fills
        // couponImage when it is done.
        bitmapUtils.display(couponImage, imageUrl, new CouponImageLoadCallBack(CouponImageACtivity.this));
    }

    @Override
    public void onBackPressed() {
        // Both exit paths apply the same check, so the caller sees RESULT_OK after a "true" submit
        // reply however the screen is left.
        if (resultFlag != null && "true".equals(resultFlag)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void finish(View view) {
        if (resultFlag != null && "true".equals(resultFlag)) {
            setResult(RESULT_OK);
        }
        super.finish(view);
    }
}
