/*
 * Contact-details form used in three modes chosen from the intent: adding a saved address, editing
 * a saved address, or entering delivery details for a takeout order. initViews pre-fills the
 * fields: the current user and located address when ordering, the saved values when an address is
 * passed in. onClick validates the fields and then runs the action for the mode. Adding and
 * editing post to the server and, on success, return RESULT_OK with either the new address or the
 * edited fields. Ordering forwards the reused intent to TakeOutSureActivity. A loading dialog
 * covers each request, and TakeOutInputCallback closes it first whatever the outcome.
 */
package com.gartania.android.queueup.ui.outside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserAddress;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 外卖填写联系人信息
 * @field usernameInput: 填写联系人姓名
 * @field telephoneInput: 填写联系人手机号
 * @field addressInput: 填写送餐地址
 * @field submitButton: 提交联系人信息
 */
public class TakeOutInputInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Callback types that tell TakeOutInputCallback which request a reply belongs to.
     */
    private static final int ACTION_UPDATE_ADDRESS = 1;
    private static final int ACTION_ADD_ADDRESS = 2;

    private EditText usernameInput;
    private EditText telephoneInput;
    private EditText addressInput;
    private Button submitButton;
    private TextView headerTitle;
    private HttpUtils httpUtils;
    /**
     * True when the screen was opened to add a saved address.
     */
    private boolean isAddAddress;
    private HttpHandler<String> httpHandler;
    /**
     * Saved address being edited, or null when none was passed in.
     */
    private UserAddress editingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeout_input_userinfo);
        // xUtils takes this timeout in milliseconds, so requests from this screen wait up to 120
        // seconds.
        this.httpUtils = new HttpUtils(120*1000);
        this.initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.headerTitle = (TextView)this.findViewById(R.id.header_title_show);
        this.usernameInput = (EditText)this.findViewById(R.id.takeout_userinfo_username);
        this.telephoneInput = (EditText)this.findViewById(R.id.takeout_userinfo_telephone);
        this.addressInput = (EditText)this.findViewById(R.id.takeout_userinfo_address);
        this.submitButton = (Button)this.findViewById(R.id.takeout_userinfo_submit);
        // 是否为添加地址，以及待修改的常用地址
        this.isAddAddress = this.getIntent().getBooleanExtra("isAddAddress", false);
        this.editingAddress = (UserAddress)this.getIntent().getSerializableExtra("address");
        // add listener
        this.submitButton.setOnClickListener(this);

        // 显示标题
        this.headerTitle.setText("填写联系人信息");

        // 设置联系人 & 手机号码 & 送餐地址(和编辑地址)
        if (!this.isAddAddress && this.editingAddress == null) {
            // 下单流程：使用当前用户信息和定位地址
            if (AppUtils.getCurrentUserInfo() != null) {
                // Name and phone come from the current user only when one is available; otherwise
                // those fields start empty.
                this.usernameInput.setText(AppUtils.getCurrentUserInfo().getUserName());
                this.telephoneInput.setText(AppUtils.getCurrentUserInfo().getMobileNbr());
            }
            // The located address is filled in even when there is no current user.
            this.addressInput.setText(AppUtils.getLbsDetailsInfo());
        }else if (this.editingAddress != null) {
            // 修改地址后进入该页面
            this.usernameInput.setText(this.editingAddress.getConnectPerson());
            // Reached whenever an address is passed in, even with isAddAddress set; add mode
            // without an address leaves all three fields empty.
            this.telephoneInput.setText(this.editingAddress.getConnectNbr());
            this.addressInput.setText(this.editingAddress.getAddress());
        }
    }

    /**
     * 提交外卖订单详情
     */
    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure. Name, phone and address must be
        // non-blank after trimming, and then the trimmed phone must pass isPhoneNumber. Only after
        // all of that is the keyboard hidden and the mode's action taken.
        if (this.usernameInput.getText().toString().trim().equals("")) {
            AppUtils.showShortToast(TakeOutInputInfoActivity.this, "请填写联系人姓名!");
        }else if (this.telephoneInput.getText().toString().trim().equals("")) {
            AppUtils.showShortToast(TakeOutInputInfoActivity.this, "请填写联系人电话!");
        }else if (this.addressInput.getText().toString().trim().equals("")) {
            AppUtils.showShortToast(TakeOutInputInfoActivity.this, "请填写送餐地址!");
        }else if (!AppUtils.isPhoneNumber(this.telephoneInput.getText().toString().trim())) {
            AppUtils.showShortToast(TakeOutInputInfoActivity.this, this.getString(R.string.please_input_phonenum));
        }else {
            AppUtils.hideKeyboard(TakeOutInputInfoActivity.this);
            // 添加常用地址
            if (this.isAddAddress) {
                // Add mode is checked first, so it wins when an address to edit is also passed in.
                this.addAddress();
            }else if (this.editingAddress != null){
                // 修改常用地址
                   this.updateAddress();
            }else {
                // 进入下单确认页面
                Intent intent = this.getIntent();
                // The incoming intent is reused, so every extra it already carries reaches
                // TakeOutSureActivity; the values typed here are added untrimmed.
                intent.putExtra("username", this.usernameInput.getText().toString());
                intent.putExtra("telephone", this.telephoneInput.getText().toString());
                intent.putExtra("address", this.addressInput.getText().toString());
                // These lines copy extras from the same intent back onto it; serviceRate becomes
                // an explicit 0 when it was absent.
                intent.putExtra("selectTakeOuts", this.getIntent().getSerializableExtra("selectTakeOuts"));
                intent.putExtra("merchantId", this.getIntent().getStringExtra("merchantId"));
                intent.putExtra("merchantName", this.getIntent().getStringExtra("merchantName"));
                intent.putExtra("sendCost", this.getIntent().getStringExtra("sendCost"));
                // 优惠比率
                intent.putExtra("serviceRate", this.getIntent().getDoubleExtra("serviceRate", 0));
                //是否支持优惠
                intent.putExtra("supportCouponFlag", this.getIntent().getStringExtra("supportCouponFlag"));
                intent.setClass(this, TakeOutSureActivity.class);
                this.startActivity(intent);
                // Finishing drops this form from the back stack once the confirm screen is open.
                this.finish();
            }
        }
    }

    /**
     * 修改地址
     */
    private void updateAddress(){
        // The dialog goes up before the request, and TakeOutInputCallback dismisses it.
        LoadingDialog.showDialog(TakeOutInputInfoActivity.this, true);
        // 联系人电话
        String connectNbr = this.telephoneInput.getText().toString().trim();
        // 联系人姓名
        String connectPerson = this.usernameInput.getText().toString().trim();
        // 联系地址
        String connectAddress = this.addressInput.getText().toString().trim();
        // Sends the trimmed values with the edited address's id and its existing default flag, so
        // the edit keeps whatever default setting the address had.
        RequestParams requestParams = QueueApplication.requestApi
                .updateAddress(this.editingAddress.getAddressId(), connectNbr, connectPerson, connectAddress, this.editingAddress.getDefaultFlag());
        // 请求网络
        TakeOutInputCallback callback = new TakeOutInputCallback(ACTION_UPDATE_ADDRESS);
        String url = AppConstants.AXIS_URL;
        this.httpHandler = this.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, callback);
    }

    /**
     * 添加地址
     */
    private void addAddress(){
        // When the login check fails, returns before any dialog or request is started; the
        // redirect is left to checkLoginOrRedirect.
        if (!AppUtils.checkLoginOrRedirect(TakeOutInputInfoActivity.this)){
            return;
        }
        LoadingDialog.showDialog(TakeOutInputInfoActivity.this, true);
        // 联系人电话
        String connectNbr = this.telephoneInput.getText().toString().trim();
        // 联系人姓名
        String connectPerson = this.usernameInput.getText().toString().trim();
        // 联系地址
        String connectAddress = this.addressInput.getText().toString().trim();
        // getCurrentUserInfo is read only after the login check above, and a new address is sent
        // with default flag "N".
        RequestParams params = QueueApplication.requestApi
                .addAddress(AppUtils.getCurrentUserInfo().getUserId(), connectNbr, connectPerson, connectAddress, "N");
        // 请求网络
        TakeOutInputCallback callback = new TakeOutInputCallback(ACTION_ADD_ADDRESS);
        String url = AppConstants.AXIS_URL;
        this.httpHandler = this.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    @Override
    public void onBackPressed() {
        // Cancels a request still in flight before the screen closes.
        if (this.httpHandler != null) {
            this.httpHandler.cancel();
        }
        super.onBackPressed();
    }

    /**
     * 处理网络回调
     */
    class TakeOutInputCallback extends RequestCallBack<String> {

        /**
         * Chooses the branch in onSuccess: ACTION_UPDATE_ADDRESS or ACTION_ADD_ADDRESS.
         */
        private int callbackType; // 回调类型

        public TakeOutInputCallback(int type){
            this.callbackType = type;
        }

        /**
         * Every failure, whichever request it was, gets the same time-out toast.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            // 关闭对话框
            LoadingDialog.dismissDialog();
            // 展示网络连接失败提示
            AppUtils.showShortToast(TakeOutInputInfoActivity.this,
                    getResources().getString(R.string.time_out));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // 关闭对话框
            LoadingDialog.dismissDialog();
            // 获取返回消息
            String returnMsg = AppUtils.jsonStringField(responseInfo.result, "returnMsg");

            // Both branches read returnMsg the same way. The expected success value finishes the
            // screen with RESULT_OK, "false" shows a fixed failure toast, and any other text is
            // shown to the user as it is.
            switch (this.callbackType){

                case ACTION_UPDATE_ADDRESS:
                    // 修改地址
                    if ("true".equals(returnMsg)) {
                        // The trimmed fields and the position received from the caller go back
                        // under the keys AddressListActivity reads; position is -1 if the caller
                        // sent none.
                        Intent data = new Intent();
                        AppUtils.showShortToast(TakeOutInputInfoActivity.this, "修改地址成功!");
                        data.putExtra("connectName", TakeOutInputInfoActivity.this.usernameInput.getText().toString().trim());
                        data.putExtra("connectNbr", TakeOutInputInfoActivity.this.telephoneInput.getText().toString().trim());
                        data.putExtra("connectAddress", TakeOutInputInfoActivity.this.addressInput.getText().toString().trim());
                        data.putExtra("position", getIntent().getIntExtra("position", -1));
                        // RESULT_OK is set before finish so the caller receives it.
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }else if ("false".equals(returnMsg)) {
                        AppUtils.showShortToast(TakeOutInputInfoActivity.this, "修改地址失败!");
                    }else {
                        AppUtils.showShortToast(TakeOutInputInfoActivity.this, returnMsg);
                    }
                    break;

                case ACTION_ADD_ADDRESS:
                    // 添加地址成功:
                    if (returnMsg.startsWith("{") && returnMsg.endsWith("}")) {
                        AppUtils.showShortToast(TakeOutInputInfoActivity.this, "添加地址成功!");
                        // 返回
                        UserAddress address = AppUtils.fromJson(returnMsg, UserAddress.class);
                        Intent data = new Intent();
                        data.putExtra("address", address);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }else if ("false".equals(returnMsg)) {
                        AppUtils.showShortToast(TakeOutInputInfoActivity.this, "添加地址失败!");
                    }else {
                        AppUtils.showShortToast(TakeOutInputInfoActivity.this, returnMsg);
                    }
                    break;
            }
        }
    }
}
